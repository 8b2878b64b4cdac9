package com.welrorio.imsdk.netty.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a merged-forward message: a title and the forwarded messages, stored as JSON
 * {"title": ..., "msgs": [message, ...]} in the message's content.
 */
public class MergeForwardMessage {
    private final String title;
    private final List<MsgBean> msgBeans;

    public MergeForwardMessage(String title, List<MsgBean> msgBeans) {
        this.title = title;
        this.msgBeans = msgBeans;
    }

    public String getTitle() {
        return title;
    }

    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }

    /** The message of this fp among the merged ones, at any depth of nested merges; null if none. */
    public MsgBean find(String fp) {
        for (MsgBean msg : msgBeans) {
            if (msg.getFp() != null && msg.getFp().equals(fp)) {
                return msg;
            }
            MergeForwardMessage nested = parse(msg);
            MsgBean found = nested == null ? null : nested.find(fp);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String toJson() throws JSONException {
        JSONArray msgs = new JSONArray();
        for (MsgBean msg : msgBeans) {
            msgs.put(msg.toJson());
        }
        return new JSONObject().put("title", title).put("msgs", msgs).toString();
    }

    /** Parses a merged-forward message's content; null when it is no such content. */
    public static MergeForwardMessage parse(MsgBean msg) {
        if (msg == null || msg.getMessageType() != MsgBean.TYPE_MERGE_FORWARD || msg.getContent() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(msg.getContent());
            JSONArray msgs = json.getJSONArray("msgs");
            List<MsgBean> list = new ArrayList<>();
            for (int i = 0; i < msgs.length(); i++) {
                list.add(MsgBean.fromJson(msgs.getJSONObject(i)));
            }
            return new MergeForwardMessage(json.optString("title"), list);
        } catch (JSONException e) {
            return null;
        }
    }
}
