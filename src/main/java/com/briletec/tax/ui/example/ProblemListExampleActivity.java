package com.briletec.tax.ui.example;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briletec.model.ListResponse;
import com.briletec.model.problem.ProblemInfo;
import com.briletec.tax.R;
import com.briletec.tax.ui.problem.ProblemDetailActivity;
import com.cyvoto.doctor.common.component.activity.SBActivity;
import com.cyvoto.doctor.common.component.holder.BaseComponent;
import com.cyvoto.doctor.common.component.loader.DataLoader;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.live.api.service.ContentApi;

/**
 * Example of the list framework in com.cyvoto.doctor.common.component: the answered questions
 * (problem/list), page by page, on SBActivity with a DataLoader and a BaseComponent row. Pull down
 * to reload page 1, scroll to the end for the next page; a tap opens the question.
 */
public class ProblemListExampleActivity extends SBActivity<ProblemInfo> {

    /** The server's page size. */
    private static final int PAGE_SIZE = 10;

    private final ContentApi contentApi = new ContentApi();
    private final ProblemLoader loader = new ProblemLoader();

    @Override
    public void setupViews() {
        initTitle(R.string.example_problem_list_title);
    }

    @Override
    public DataLoader getLoader() {
        return loader;
    }

    @Override
    public void loadPage(final int pageIndex) {
        contentApi.getProblemList(pageIndex, new HttpCallback<ListResponse<ProblemInfo>>() {
            @Override
            public void onSuccess(ListResponse<ProblemInfo> data, String code, String msg) {
                listController.onDataLoaded(ProblemListExampleActivity.this,
                        data == null ? null : data.getContent(), pageIndex, PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String message, String msg) {
                listController.onLoadError(ProblemListExampleActivity.this, message);
            }
        });
    }

    @Override
    public void onItemClick(int position, View v, ProblemInfo item, int pos) {
        ProblemDetailActivity.start(this, item.getId());
    }

    /** Binds a question to its row and passes the row's taps to the screen. */
    public static class ProblemLoader extends DataLoader<ProblemRow, ProblemInfo> {

        @Override
        public void onBindItem(ProblemRow row, final ProblemInfo item, final int position) {
            row.tvContent.setText(item.getContent());
            row.tvReply.setText(item.getReply());
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, v, item, position);
                    }
                }
            });
        }
    }

    /** One row: the question and the start of its answer. */
    public static class ProblemRow extends BaseComponent {

        TextView tvContent;
        TextView tvReply;

        @Override
        public int getLayoutId() {
            return R.layout.example_item_problem;
        }

        @Override
        public void onBind(Context context, View itemView) {
            tvContent = (TextView) itemView.findViewById(R.id.example_tv_content);
            tvReply = (TextView) itemView.findViewById(R.id.example_tv_reply);
        }
    }
}
