/*
 * Holds one chat message with getters and setters, and converts it to and from JSON for storage,
 * notably inside a merged forward's content. toJson and fromJson share the same keys, so a message
 * written and read back keeps its fields. The exceptions are localFilePath, play and progress,
 * which come back as null, false and 0.
 */
package com.welrorio.imsdk.netty.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message. Its type is also the click target its row reports: 1 image, 2 video, 3 text,
 * 4 voice, 5 file, 18 merged forward (whose content is the merged messages as JSON).
 */
public class MsgBean {
    /**
     * Type codes double as the click target a row reports on a tap, so new types must avoid 6 to
     * 9, which are the row's own target codes.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_VOICE = 4;
    public static final int TYPE_FILE = 5;
    public static final int TYPE_MERGE_FORWARD = 18;

    private String chatId;
    private String fp;
    private int messageType;
    private String senderId;
    private String senderName;
    private String senderAvatar;
    /**
     * True for messages the signed-in user sent; the row mirrors its layout for these.
     */
    private boolean meSend;
    private String content;
    private String filePath;
    private String thumbPath;
    private String fileName;
    private long fileSize;
    /**
     * A millisecond timestamp, formatted by the row as month-day and time.
     */
    private long time;
    /**
     * Where the file was saved on this device. It is never written to JSON, so forwarded copies
     * carry none.
     */
    private String localFilePath;
    /**
     * play and progress drive the voice row's text: progress shows only while play is true.
     */
    private boolean play;
    private int progress;

    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getFp() { return fp; }
    public void setFp(String fp) { this.fp = fp; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public String getSenderAvatar() { return senderAvatar; }
    public boolean isMeSend() { return meSend; }
    public void setMeSend(boolean meSend) { this.meSend = meSend; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFilePath() { return filePath; }
    public String getThumbPath() { return thumbPath; }
    public String getFileName() { return fileName; }
    public long getFileSize() { return fileSize; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
    public boolean isPlay() { return play; }
    public void setPlay(boolean play) { this.play = play; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    /** The stored form: every field but the local path and the playing state. */
    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so null fields are absent from the
        // output.
        return new JSONObject().put("chatId", chatId).put("fp", fp).put("type", messageType)
                .put("senderId", senderId).put("senderName", senderName).put("senderAvatar", senderAvatar)
                .put("meSend", meSend).put("content", content).put("filePath", filePath)
                .put("thumbPath", thumbPath).put("fileName", fileName).put("fileSize", fileSize).put("time", time);
    }

    public static MsgBean fromJson(JSONObject json) {
        MsgBean msg = new MsgBean();
        // optString with a null fallback keeps absent keys null instead of turning them into empty
        // strings.
        msg.chatId = json.optString("chatId", null);
        msg.fp = json.optString("fp", null);
        // Missing numbers and flags read as 0 or false, so a message without a type gets type 0,
        // which matches none of the TYPE constants.
        msg.messageType = json.optInt("type");
        msg.senderId = json.optString("senderId", null);
        msg.senderName = json.optString("senderName", null);
        msg.senderAvatar = json.optString("senderAvatar", null);
        msg.meSend = json.optBoolean("meSend");
        msg.content = json.optString("content", null);
        msg.filePath = json.optString("filePath", null);
        msg.thumbPath = json.optString("thumbPath", null);
        msg.fileName = json.optString("fileName", null);
        msg.fileSize = json.optLong("fileSize");
        msg.time = json.optLong("time");
        return msg;
    }
}
