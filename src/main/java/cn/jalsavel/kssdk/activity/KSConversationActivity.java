/*
 * Runs the chat screen in a fixed order. onCreate wires the views and registers the receiver for
 * both broadcast actions, then asks for the dialog. Only after the dialog opens does it show the
 * stored records and start the polling service. A successful send stores the visitor's record and
 * redraws the list. onDestroy undoes each of these: it unregisters the receiver, stops the service
 * and closes the dialog.
 */
package cn.jalsavel.kssdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalsavel.R;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat screen, opened by KSIntentBuilder and by KSConfig.goodsConsult (extra "isGoodsConsult").
 * It opens the visitor's dialog (gotoDialog), then starts KSService, whose polling stores the agent's
 * messages and broadcasts them; the list shows the visitor's stored records and is refreshed by those
 * broadcasts. Sent text is stored as the visitor's record (recType 1). Leaving ends the dialog.
 */
public class KSConversationActivity extends Activity {

    public KSManager ksManager;
    public TextView titleView;
    public EditText inputView;
    public ArrayAdapter<String> adapter;

    /**
     * Both actions lead to a full reload from the store; the broadcast's data extra is not read.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_activity_conversation);
        titleView = (TextView) findViewById(R.id.ks_conversation_title);
        inputView = (EditText) findViewById(R.id.ks_conversation_input);
        // The adapter holds one display string per record, rebuilt from scratch by refresh.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.ks_conversation_records)).setAdapter(adapter);
        findViewById(R.id.ks_conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(inputView.getText().toString());
            }
        });
        // The receiver is registered before gotoDialog, so it is in place before the service that
        // sends these broadcasts is started.
        IntentFilter filter = new IntentFilter("ksaction.receiveMessages");
        filter.addAction("ksaction.visitorSubInfo");
        registerReceiver(receiver, filter);

        ksManager = KSManager.getInstance(this);
        // On failure the screen shows a toast and closes, and the service is never started.
        ksManager.gotoDialog(new SdkOpenCallback() {
            @Override
            public void onResult() {
                refresh();
                ksManager.openKsService();
            }

            @Override
            public void onFail() {
                Toast.makeText(KSConversationActivity.this, R.string.ks_open_fail, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Shows the current agent's name and the visitor's records, oldest first.
     */
    public void refresh() {
        titleView.setText(ksManager.getCurCsName());
        adapter.clear();
        // A record without a sender name shows only its content; senderName "Ann" with recContent
        // "hi" shows "Ann: hi".
        for (Object o : ksManager.getDialogRecords(null)) {
            Map record = (Map) o;
            String name = StringUtil.getString(record.get("senderName"));
            String content = StringUtil.getString(record.get("recContent"));
            adapter.add(StringUtil.isEmpty(name) ? content : name + ": " + content);
        }
    }

    public void send(final String content) {
        // Only a zero-length text is skipped, so text made only of spaces is still sent.
        if (StringUtil.isEmpty(content)) {
            return;
        }
        ksManager.sendMessage(content, new SdkSendMessageCallback() {
            @Override
            public void onSuccess(Map result) {
                // The local record takes its addTime from the server's result, and recType 1 marks
                // it as the visitor's own message.
                Map<String, Object> record = new HashMap<String, Object>();
                record.put("senderName", ksManager.getKsData().getVisitorName());
                record.put("recType", 1);
                record.put("recContent", content);
                record.put("addTime", result.get("addTime"));
                ksManager.saveDialogRecord(record);
                // The input is cleared only after a successful send, so text that failed to send
                // stays for another try.
                inputView.setText("");
                refresh();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(KSConversationActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate and stops refreshes from reaching
        // a destroyed screen.
        unregisterReceiver(receiver);
        stopService(new Intent(this, KSService.class));
        ksManager.closeDialog();
        super.onDestroy();
    }
}
