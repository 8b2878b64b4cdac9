package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;

/** The chat module's entry: its context and config, and the queries the screens run on the store. */
public class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();
    private final ChatConfig config = new ChatConfig();
    private Context context;

    public interface Callback<T> {
        void onResult(T result);
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /** Called by the Application at start. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public ChatConfig getConfig() {
        return config;
    }

    /** On an IO thread: the chat's file messages from others whose local file exists; the callback runs on the main thread. */
    public void queryReceivedFiles(String chatId, Callback<ArrayList<ReceivedFile>> callback) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ArrayList<ReceivedFile>>() {
            @Override
            public ArrayList<ReceivedFile> doInBackground() {
                ArrayList<ReceivedFile> list = new ArrayList<>();
                for (MsgBean msg : MsgRepository.getInstance().getReceivedFiles(chatId)) {
                    if (FileUtils.isFileExists(msg.getLocalFilePath())) {
                        list.add(new ReceivedFile(msg.getFileName(), msg.getLocalFilePath(), msg.getFileSize(), msg.getTime()));
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(ArrayList<ReceivedFile> result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * The merged message msgFp of the chat; past the first layer, the nested merged message curMsgFp
     * inside it. Null when there is no such merged message.
     */
    public MergeForwardMessage getMergeForwardMessage(String chatId, String msgFp, String curMsgFp, int layers) {
        MergeForwardMessage merge = MergeForwardMessage.parse(MsgRepository.getInstance().getMsg(chatId, msgFp));
        if (merge != null && layers > 1) {
            merge = MergeForwardMessage.parse(merge.find(curMsgFp));
        }
        return merge;
    }
}
