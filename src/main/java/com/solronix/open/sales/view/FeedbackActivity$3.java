package com.solronix.open.sales.view;
