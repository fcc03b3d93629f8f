/*
 * Receives card manager events for a detection started by CardReaderBinder.openIdCardAndDetect,
 * and ends that detection. Each detect or error event first restores the default RF register
 * values, because that method zeroes them before detecting. It then unregisters the binder's
 * listener and reports to the binder's pending callback: the card type on success, or a localized
 * timeout or error text on failure.
 */
package com.renletro.peripheral;

import com.pos.sdk.card.PosCardManager;
import com.renletro.log.AppLog;
import com.renletro.message.MessageBundle;

public class CardEventListener implements PosCardManager.EventListener {

    public final CardReaderBinder reader;

    public CardEventListener(CardReaderBinder reader) {
        this.reader = reader;
    }

    @Override
    public void onCardDetected(PosCardManager cardManager, int cardType) {
        // 恢复默认RF寄存器值
        this.reader.setRfRegister(this.reader.getDefaultRfRegisterA(), this.reader.getDefaultRfRegisterB());

        AppLog.debug(CardEventListener.class, "onCardDetected =  " + cardType);

        // 取消注册监听
        this.reader.getCardManager().unregisterListener(this.reader.getCardEventListener());
        // 回调寻卡结果
        AppLog.debug(CardEventListener.class, "返回寻卡结果");
        // pendingCallback must be non-null here; openIdCardAndDetect assigns it before starting
        // detection.
        this.reader.getPendingCallback().onSuccess(cardType);
    }

    @Override
    public void onInfo(PosCardManager cardManager, int type, int result) {
        AppLog.debug(CardEventListener.class, "onInfo =  " + type + " " + result);
    }

    @Override
    public void onError(PosCardManager cardManager, int type, int result) {
        // 恢复默认RF寄存器值
        this.reader.setRfRegister(this.reader.getDefaultRfRegisterA(), this.reader.getDefaultRfRegisterB());

        AppLog.debug(CardEventListener.class, "onError =  " + type + " " + result);

        // 取消注册监听
        this.reader.getCardManager().unregisterListener(this.reader.getCardEventListener());
        // 回调寻卡结果
        if (type == 1) {
            // Error type 1 is reported as a timeout; every other type gets the generic find-card
            // error message.
            this.reader.getPendingCallback().onError(type,
                    MessageBundle.getInstance().getMessage("寻卡超时", "Find card timeout"));
        } else {
            this.reader.getPendingCallback().onError(type,
                    MessageBundle.getInstance().getMessage("寻卡出错", "Find card error"));
        }
    }
}
