/*
 * Binds a Note into a list row with a formatted creation date, optional title, content, tag line
 * and cover image. Each optional part is hidden when it is empty. The tag line queries
 * NoteTagDbManager on every bind, and only for notes that have an id. The cover opens
 * ImagePreviewActivity when tapped, and the row container reports taps to an optional
 * OnItemClickListener with the note stored as its tag.
 */
package com.mibenia.itime.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.manager.NoteTagDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.ui.ImagePreviewActivity;
import com.mibenia.itime.utils.DateTextUtils;

public class NoteProvider extends BaseItemProvider {

    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position,Note note);
    }

    private NoteProvider.OnItemClickListener listener;

    public void setOnItemClickListener(NoteProvider.OnItemClickListener listener) {
        this.listener = listener;
    }

    public NoteProvider(Context context) {
        super(Layouts.item_note_provider);
        this.context = context;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, Object obj) {
        Note note = (Note) obj;
        bindNote(holder, note);
    }

    /**
     * Every optional view is set to either VISIBLE or GONE on each call, so a recycled row never
     * shows parts left over from an earlier note.
     */
    public void bindNote(final RecyclerViewHolder holder, final Note note) {
        TextView tvMeta = holder.findView(ViewIds.tv_meta);
        TextView tvTitle = holder.findView(ViewIds.tv_title);
        TextView tvContent = holder.findView(ViewIds.tv_content);

        TextView tvTags = holder.findView(ViewIds.tv_tags);
        View rclCover = holder.findView(ViewIds.rcl_cover);
        ImageView ivCover = holder.findView(ViewIds.iv_cover);

        //日期
        tvMeta.setText(DateTextUtils.formatDateTimeDetail(note.createDate));

        //标题
        if (!TextUtils.isEmpty(note.title)) {
            // TextUtils.isEmpty only rejects null or zero-length text, so a title of spaces passes
            // and shows as empty text after trim.
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(note.title.trim());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //内容
        if (!TextUtils.isEmpty(note.content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(note.content.trim());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        //标签
        if (note.id != null) {
            // Runs a tag lookup through the singleton on each bind, and formats the result with 3
            // as the second argument. An empty result hides the tag line.
            String tagsText = NoteTagDbManager.formatTagsForList(
                    NoteTagDbManager.getInstance().getTagsForNoteId(note.id), 3);
            if (!TextUtils.isEmpty(tagsText)) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setText(tagsText);
            } else {
                tvTags.setVisibility(View.GONE);
            }
        } else {
            // A note with a null id has no key for the lookup, so its tag line stays hidden.
            tvTags.setVisibility(View.GONE);
        }

        //封面
        if (!TextUtils.isEmpty(note.imgUrl)) {
            rclCover.setVisibility(View.VISIBLE);
            // Glide loads the image cropped to fill the cover view.
            Glide.with(context).load(note.imgUrl).centerCrop().into(ivCover);
            rclCover.setClickable(true);
            rclCover.setOnClickListener(v -> {
                // The preview needs an Activity to start from; with any other context the tap does
                // nothing.
                if (context instanceof Activity) {
                    ImagePreviewActivity.start((Activity) context, note.imgUrl);
                }
            });
        } else {
            rclCover.setVisibility(View.GONE);
            // The handler and clickability are cleared so a recycled row without a cover does not
            // react to taps meant for its earlier note.
            rclCover.setOnClickListener(null);
            rclCover.setClickable(false);
        }

        // The root click reads the note back from the tag, so it reports the note last bound to
        // this row.
        holder.findView(ViewIds.root_container).setTag(note);
        holder.findView(ViewIds.root_container).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), (Note) v.getTag());
            }
        });
    }
}
