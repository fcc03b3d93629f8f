/*
 * Builds the notice list for display. It parses a JSON notice response, merges it with stored chat
 * messages of type 602, sorts the result by time, and cuts each text to fit two lines at a given
 * width. NoticePresenter wraps it in an observable for both the cached and the remote path. With
 * cache set, a response that carries code "200" is also saved to shared preferences, where the
 * cached path reads it later.
 */
package com.solronix.kamenglib.bridge;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.PushMessage;
import com.solronix.kamenglib.entity.payload.MessageList;
import com.solronix.kamenglib.entity.span.SpanHolder;
import com.solronix.kamenglib.util.DensityUtil;
import com.solronix.kamenglib.util.LinkUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class NoticeLoader implements ObservableOnSubscribe<List<SpanHolder>> {

    private final boolean cache;
    private final String json;
    private final NoticePresenter presenter;
    /**
     * Available text width in pixels, used as the layout width when measuring two lines.
     */
    private final int width;

    NoticeLoader(NoticePresenter presenter, String json, boolean cache, int width) {
        this.presenter = presenter;
        this.json = json;
        this.cache = cache;
        this.width = width;
    }

    @Override
    public void subscribe(ObservableEmitter<List<SpanHolder>> emitter) {
        List<SpanHolder> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            MessageList data = null;
            try {
                JSONObject obj = new JSONObject(json);
                // Only a code of "200" yields data. Any other code, or a JSONException, leaves
                // data null, and then the stored messages are used alone.
                if (TextUtils.equals("200", obj.optString("code"))) {
                    data = MessageList.fromJson(obj.optJSONObject("data"));
                    // Only the remote path sets cache, so the raw response is stored under mga in
                    // td for loadCachedNotices to read back. commit writes synchronously on this
                    // worker thread.
                    if (cache) {
                        presenter.context.getSharedPreferences("td", Context.MODE_PRIVATE)
                                .edit()
                                .putString("mga", json)
                                .commit();
                    }
                }
            } catch (JSONException e) {
                // ignored
            }
            List<ChatMessage> messages = MessageDao.requireInstance().getMessagesByTypes(new String[]{"602"});
            // Without server messages the stored ones are used as they come, unsorted. When
            // neither source has any, the RuntimeException thrown inside create ends the stream
            // through onError.
            if (data == null || data.messages == null || data.messages.isEmpty()) {
                if (messages == null || messages.isEmpty()) {
                    throw new RuntimeException("Empty data");
                } else {
                    for (int i = 0; i < messages.size(); i++) {
                        SpanHolder holder = new SpanHolder(messages.get(i));
                        dataList.add(holder);
                    }
                }
            } else {
                for (int i = 0; i < data.messages.size(); i++) {
                    SpanHolder holder = new SpanHolder(data.messages.get(i));
                    dataList.add(holder);
                }
                if (messages != null) {
                    for (int i = 0; i < messages.size(); i++) {
                        SpanHolder holder = new SpanHolder(messages.get(i));
                        dataList.add(holder);
                    }
                }
                // Only the merged case is sorted, newest first, so server and stored messages
                // interleave by time.
                Collections.sort(dataList, new NoticeComparator(this));
            }
        } else {
            // An empty or null response skips parsing and falls back to stored messages only,
            // again failing when there are none.
            List<ChatMessage> messages = MessageDao.requireInstance().getMessagesByTypes(new String[]{"602"});
            if (messages == null || messages.isEmpty()) {
                throw new RuntimeException("Empty data");
            } else {
                for (int i = 0; i < messages.size(); i++) {
                    SpanHolder holder = new SpanHolder(messages.get(i));
                    dataList.add(holder);
                }
            }
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        // The paint measures text at 13sp converted to pixels. The line breaks found below depend
        // on this size and on width.
        textPaint.setTextSize(DensityUtil.sp2px(presenter.context, 13F));

        for (SpanHolder holder : dataList) {
            Object tmpObj = holder.target;
            String tmpTxt = "";
            if (tmpObj instanceof PushMessage) {
                tmpTxt = ((PushMessage) tmpObj).message;
            } else if (tmpObj instanceof ChatMessage) {
                tmpTxt = ((ChatMessage) tmpObj).body.content;
            }
            // Lays out the text without extra padding at the given width, only to learn where its
            // lines break.
            StaticLayout lay = new StaticLayout(tmpTxt, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // Text of at most two lines is kept whole. Chat messages still get the fixed suffix
            // appended; for example, a one-line body becomes that body followed by the suffix.
            if (lay.getLineCount() <= 2) {
                if (holder.target instanceof PushMessage) {
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                } else if (holder.target instanceof ChatMessage) {
                    tmpTxt += "…查看详情";
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                } else {
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                }
            } else {
                if (holder.target instanceof PushMessage) {
                    // getLineEnd(1) is the offset just past the second line. One character is
                    // dropped to make room for the ellipsis, so an end of 40 keeps 39 characters
                    // plus the ellipsis.
                    int index = lay.getLineEnd(1);
                    if (index > 1) {
                        index--;
                    }
                    tmpTxt = tmpTxt.subSequence(0, index) + "…";
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                } else if (holder.target instanceof ChatMessage) {
                    // Chat text drops five characters before the suffix instead; for example, a
                    // second line ending at 40 keeps 35 characters. Ends of five or less are kept
                    // unchanged.
                    int index = lay.getLineEnd(1);
                    if (index > 5) {
                        index -= 5;
                    }
                    tmpTxt = tmpTxt.subSequence(0, index) + "…查看详情";
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                } else {
                    holder.text = LinkUtils.buildLinkText(presenter.context, "", tmpTxt);
                }
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(dataList);
            emitter.onComplete();
        }
    }
}
