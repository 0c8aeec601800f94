/*
 * Adds loading and empty-data pages on top of a container chosen by init, and removes them again.
 * Each page is inflated once and then reused. A Builder collects layout ids, a tip text id, a
 * retry view id and a retry listener, and build creates the manager. One of the init methods must
 * then set the container; until it does, every show or hide does nothing. A shown page is added
 * full size as the container's last child, so it draws over the content, and hiding takes it out
 * of its parent.
 */
package com.peldaro.ifensiapp.view.status;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 状态布局管理（空数据、错误、加载中）：状态页面盖在init指定的容器之上
 */
public class StatusLayoutManager {

    private final Context context;
    private final Builder builder;
    private ViewGroup container;
    private View loadingView;
    private View emptyDataView;

    private StatusLayoutManager(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Activity 中使用：状态页面盖在整个内容区域上
     */
    public StatusLayoutManager init(Activity activity) {
        // The page is added to the Activity's android.R.id.content frame, covering what
        // setContentView put there.
        container = (ViewGroup) activity.findViewById(android.R.id.content);
        return this;
    }

    /**
     * Fragment 中使用：状态页面盖在 view 中 id 为 containerId 的容器上
     */
    public StatusLayoutManager init(View view, int containerId) {
        // If containerId is not found, container becomes null and every later show or hide is
        // ignored.
        container = (ViewGroup) view.findViewById(containerId);
        return this;
    }

    public void showOrHideLoading(boolean show) {
        // The returned view is stored so the next call reuses it; it stays null until the first
        // successful show.
        loadingView = showOrHide(loadingView, builder.loadingLayoutId, show);
    }

    public void showOrHideEmptyData(String tip, boolean show) {
        emptyDataView = showOrHide(emptyDataView, builder.emptyDataLayoutId, show);
        // The tip is set on every show, so the same inflated page can carry a new message each
        // time; if no view is found for the tip id, the text is left as laid out.
        if (show && emptyDataView != null) {
            TextView tvTip = (TextView) emptyDataView.findViewById(builder.emptyDataTextTipId);
            if (tvTip != null) {
                tvTip.setText(tip);
            }
        }
    }

    private View showOrHide(View statusView, int layoutId, boolean show) {
        // Without a container or a layout id there is nothing to add or remove, so the current
        // view is passed back unchanged.
        if (container == null || layoutId == 0) {
            return statusView;
        }
        if (show) {
            if (statusView == null) {
                // attachToRoot is false because the page is added below with its own full-size
                // params; the container only supplies layout params during inflation.
                statusView = LayoutInflater.from(context).inflate(layoutId, container, false);
                View retry = statusView.findViewById(builder.retryViewId);
                // The click is wired only if a retry listener was set when the page was first
                // inflated, since inflation happens once.
                if (retry != null && builder.onRetryListener != null) {
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.onRetryListener.onRetry();
                        }
                    });
                }
            }
            // The parent check stops a repeated show from adding the same view a second time,
            // which addView would reject with an exception.
            if (statusView.getParent() == null) {
                container.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (statusView != null && statusView.getParent() != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
        // Hiding detaches the view but keeps the reference, so the next show re-adds the same
        // instance without inflating again.
        return statusView;
    }

    /**
     * Collects the settings for one manager; each setter returns the Builder for chaining, and any
     * id left unset stays 0, which makes the matching show do nothing.
     */
    public static class Builder {
        private final Context context;
        private int loadingLayoutId;
        private int emptyDataLayoutId;
        private int emptyDataIconImageId;
        private int emptyDataTextTipId;
        private int retryViewId;
        private int errorLayoutId;
        private int errorIconImageId;
        private int errorTextTipId;
        private OnRetryListener onRetryListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder loadingView(int layoutId) {
            loadingLayoutId = layoutId;
            return this;
        }

        public Builder emptyDataView(int layoutId) {
            emptyDataLayoutId = layoutId;
            return this;
        }

        public Builder emptyDataIconImageId(int id) {
            emptyDataIconImageId = id;
            return this;
        }

        public Builder emptyDataTextTipId(int id) {
            emptyDataTextTipId = id;
            return this;
        }

        public Builder retryViewId(int id) {
            retryViewId = id;
            return this;
        }

        public Builder errorView(int layoutId) {
            errorLayoutId = layoutId;
            return this;
        }

        public Builder errorIconImageId(int id) {
            errorIconImageId = id;
            return this;
        }

        public Builder errorTextTipId(int id) {
            errorTextTipId = id;
            return this;
        }

        public Builder onRetryListener(OnRetryListener listener) {
            onRetryListener = listener;
            return this;
        }

        /**
         * The manager keeps this Builder rather than copying its fields, so setters called after
         * build still affect later shows.
         */
        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
