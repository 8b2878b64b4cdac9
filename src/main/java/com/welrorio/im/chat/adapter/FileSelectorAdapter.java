/*
 * Builds a two-level list on BaseNodeAdapter. Group rows (type 0) show one text line and expand or
 * collapse on tap; file rows (type 1) show name, size, an optional time and a thumbnail or a type
 * icon. getItemType maps each node to its provider by class. Selection lives in each FileItem's
 * selected flag, which the file provider's onClick flips before telling the
 * OnSelectChangedListener; getSelectedItems gathers these flags from each group's own child list.
 */
package com.welrorio.im.chat.adapter;

import android.graphics.BitmapFactory;
import android.view.View;


import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrorio.im.chat.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileTypeUtil;

/** Groups of files, each group row expanding or collapsing its file rows; a tap selects or unselects a file. */
public class FileSelectorAdapter extends BaseNodeAdapter {

    public interface OnSelectChangedListener {
        /**
         * Called after every tap on a file row, once its flag has flipped.
         */
        void onSelectChanged();
    }

    /** A group row; it starts collapsed, so that a group can replace another in the list. */
    public static class GroupNode extends BaseExpandNode {
        private String title;
        /**
         * Each child is cast to FileItem when selected files are collected; null counts as no
         * children.
         */
        private List<BaseNode> childNode;

        public GroupNode() {
            setExpanded(false);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChildNode(List<BaseNode> childNode) {
            this.childNode = childNode;
        }

        @Override
        public List<BaseNode> getChildNode() {
            return childNode;
        }
    }

    public static class FileItem extends BaseNode {
        private boolean received;
        /**
         * Flipped only by the file provider; it survives a collapse because it lives on the node.
         */
        private boolean selected;
        private String name;
        private String path;
        private String thumbPath;
        private long size;
        private long time;

        public void setReceived(boolean received) {
            this.received = received;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // null marks a file as a leaf with nothing to expand.
            return null;
        }
    }

    public FileSelectorAdapter(OnSelectChangedListener listener) {
        // Starts with no data; nodes arrive later through the base adapter.
        super(null);
        addNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void convert(BaseViewHolder holder, BaseNode node) {
                holder.setText(android.R.id.text1, ((GroupNode) node).title);
            }

            @Override
            public void onClick(BaseViewHolder holder, View view, BaseNode node, int position) {
                // Toggles this group between expanded and collapsed at its position.
                expandOrCollapse(position, true, true, null);
            }
        });
        addNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_file;
            }

            @Override
            public void convert(BaseViewHolder holder, BaseNode node) {
                FileItem item = (FileItem) node;
                holder.setText(R.id.tv_name, item.name)
                        .setText(R.id.tv_info, ConvertUtils.byte2FitMemorySize(item.size, 2)
                                + (item.received ? "  " + TimeUtils.millis2String(item.time) : ""));
                holder.<android.widget.CheckBox>getView(R.id.cb_select).setChecked(item.selected);
                // A thumbnail path is decoded on every bind; without one, the icon is chosen from
                // the file name.
                if (item.thumbPath != null) {
                    holder.setImageBitmap(R.id.iv_thumb, BitmapFactory.decodeFile(item.thumbPath));
                } else {
                    holder.setImageResource(R.id.iv_thumb, FileTypeUtil.getIconRes(item.name));
                }
            }

            @Override
            public void onClick(BaseViewHolder holder, View view, BaseNode node, int position) {
                ((FileItem) node).selected = !((FileItem) node).selected;
                // Only this row is redrawn; the listener must be non-null, since every file tap
                // calls it.
                notifyItemChanged(position);
                listener.onSelectChanged();
            }
        });
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        // Any node that is not a GroupNode is drawn as a file row.
        return data.get(position) instanceof GroupNode ? 0 : 1;
    }

    /** The selected files of every group, collapsed ones included. */
    public List<FileItem> getSelectedItems() {
        List<FileItem> selected = new ArrayList<>();
        // Reads each top-level group's child list, so files in collapsed groups, which are absent
        // from the data, still count. Expanded file rows do appear in the data but yield an empty
        // list here, so each file is counted once.
        for (BaseNode node : getData()) {
            for (BaseNode child : node instanceof GroupNode && ((GroupNode) node).childNode != null
                    ? ((GroupNode) node).childNode : new ArrayList<BaseNode>()) {
                if (((FileItem) child).selected) {
                    selected.add((FileItem) child);
                }
            }
        }
        return selected;
    }
}
