/*
 * Adds a lazily created loading dialog to BaseActivity. Both show methods build a single
 * KyLoadingBuilder with the loading02 icon on first use and reuse it after that. Text set by the
 * content overload stays for later plain calls, and dismissing before any show does nothing.
 */
package cn.nortevex.base;

import cn.nortevex.elive.R;
import cn.nortevex.view.KyLoadingBuilder;

/**
 * @title: activity 父类
 * @package: cn.nortevex
 */
public abstract class HBaseActivity extends BaseActivity {

    private KyLoadingBuilder builder;

    /**
     * 显示等待框
     */
    protected void showWaitingDialog() {
        if (null == builder) {
            builder = new KyLoadingBuilder(this);
            builder.setIcon(R.mipmap.loading02);
        }
        builder.show();
    }

    /**
     * 显示等待框
     */
    protected void showWaitingDialog(String content) {
        if (null == builder) {
            builder = new KyLoadingBuilder(this);
            builder.setIcon(R.mipmap.loading02);
        }
        builder.setText(content);
        builder.show();
    }

    protected void dismissWaitingDialog() {
        if (null != builder) {
            builder.dismiss();
        }
    }
}
