package com.cyvoto.doctor.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoto.doctor.common.R;
import com.cyvoto.doctor.common.util.DensityUtils;

/**
 * Wraps a list adapter and adds a footer row that says how loading more goes. Scrolling the list
 * to its end asks the listener for more (onLoadMore), unless the footer says there is no more or
 * that the last load failed; tapping the failure footer asks again (onRetry, then onLoadMore).
 * One load at a time: the next showX/hideLoadMore call ends it.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /** No footer row; loading more is allowed. */
    private static final int STATE_HIDE = 0;
    /** Footer "loading"; loading more is allowed. */
    private static final int STATE_LOAD_MORE = 1;
    /** Footer "no more"; loading more is not allowed. */
    private static final int STATE_NO_MORE = 2;
    /** Footer "failed, tap to retry"; loading more waits for the tap. */
    private static final int STATE_ERROR = 3;

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private int state = STATE_HIDE;
    private boolean loading;
    private LoadMoreListener loadMoreListener;

    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)
                    && (state == STATE_HIDE || state == STATE_LOAD_MORE)) {
                // Not while the list is scrolling: the footer row may be added.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == STATE_HIDE || state == STATE_LOAD_MORE) {
                            startLoadMore(false);
                        }
                    }
                });
            }
        }
    };

    public interface LoadMoreListener {
        void onLoadMore();

        void onRetry();
    }

    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void showLoadMore() {
        setState(STATE_LOAD_MORE);
    }

    public void showNoMore() {
        setState(STATE_NO_MORE);
    }

    public void hideLoadMore() {
        setState(STATE_HIDE);
    }

    public void showLoadError() {
        setState(STATE_ERROR);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private void setState(int state) {
        this.state = state;
        loading = false;
        notifyDataSetChanged();
    }

    private void startLoadMore(boolean retry) {
        if (loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        state = STATE_LOAD_MORE;
        notifyDataSetChanged();
        if (retry) {
            loadMoreListener.onRetry();
        }
        loadMoreListener.onLoadMore();
    }

    private boolean hasFooter() {
        return state != STATE_HIDE;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        TextView footer = new TextView(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DensityUtils.dp2px(context, 12);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF999999);
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        if (state == STATE_ERROR) {
            footer.setText(R.string.list_footer_error);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore(true);
                }
            });
        } else {
            footer.setText(state == STATE_NO_MORE ? R.string.list_footer_no_more : R.string.list_footer_loading);
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(endWatcher);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(endWatcher);
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
