/*
 * Drives an in-app upgrade from an UpgradeInfo. Constructing the manager shows a tip dialog at
 * once. Confirming it opens a progress dialog and starts downloading the package URL, and a
 * finished download installs the APK. Download callbacks reach the UI through downHandler, which
 * moves the progress bar and starts installation. Download and install must agree on the file
 * path, the default directory plus version.apk. When force equals 1 the user can only upgrade or
 * exit the process.
 */
package cn.nortevex.download.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.nortevex.base.dialog.BaseDialog;
import cn.nortevex.download.DownloadListner;
import cn.nortevex.download.DownloadManager;
import cn.nortevex.download.R;
import cn.nortevex.download.UpgradeTipsDialog;
import cn.nortevex.download.entity.UpgradeInfo;

import java.io.File;

public class UpdateManager {
    TextView percent;
    private Context context;
    private String apkUrl;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    /**
     * Message codes for downHandler: DOWNLOAD carries the integer percent in obj, and
     * DOWNLOAD_FINISH carries nothing and starts installation.
     */
    private final int DOWNLOAD = 1000;
    private final int DOWNLOAD_FINISH = 1001;
    DownloadManager mDownloadManager;
    private UpgradeInfo upgradeEntity;

    @SuppressLint("HandlerLeak")
    private Handler downHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case DOWNLOAD:
                    // obj is the boxed int posted by onProgress, ranging 0 to 100 to match
                    // setMax(100).
                    mProgress.setProgress((int) message.obj);
                    break;
                case DOWNLOAD_FINISH:
                    installApk();
                    break;
            }
            super.handleMessage(message);
        }


    };

    /**
     * Drops queued progress and finish messages so that a late finish cannot start installation.
     */
    public void destroy() {
        if (downHandler != null) {
            Message msg = downHandler.obtainMessage();
            downHandler.removeMessages(DOWNLOAD);
            downHandler.removeMessages(DOWNLOAD_FINISH);
            msg.recycle();
        }
        downHandler = null;
        // 取消下载, 之后不再回调进度和完成
        if (mDownloadManager != null) {
            mDownloadManager.cancel(apkUrl);
        }
    }

    /**
     * apkUrl is also the task key passed to add, download and cancel, and the tip dialog appears
     * before the constructor returns.
     */
    public UpdateManager(Context context, UpgradeInfo upgradeEntity) {
        this.context = context;
        this.apkUrl = upgradeEntity.getPath();
        this.upgradeEntity = upgradeEntity;
        upgradeDialog();
    }


    /**
     * 是否需要更新
     */
    public UpgradeTipsDialog showUpgradeAlertDialog(Context context) {
        UpgradeTipsDialog dialog;
        // Forced upgrade: the quit button ends the process with System.exit(0), and confirm opens
        // the download dialog.
        if (upgradeEntity.getForce() == 1) {
            dialog = new UpgradeTipsDialog(context, new BaseDialog.MyDialogListener() {
                @Override
                public boolean onResult(boolean cancel) {
                    if (cancel) {
                        System.exit(0);
                    } else {
                        showDownloadDialog();
                    }
                    return true;
                }
            }, UpgradeTipsDialog.ALERT_NORMAL, "强制更新V" + upgradeEntity.getVersion(), "", "退出应用",
                    "确认");
            dialog.show();
        } else {
            // Optional upgrade: declining only closes the tip, and confirming starts the download.
            dialog = new UpgradeTipsDialog(context, new BaseDialog.MyDialogListener() {
                @Override
                public boolean onResult(boolean cancel) {
                    if (!cancel) {
                        showDownloadDialog();
                    }
                    return true;
                }
            }, UpgradeTipsDialog.ALERT_NORMAL, "版本更新V" + upgradeEntity.getVersion(), "", "暂不升级",
                    "确认");
            dialog.show();
        }
        return dialog;
    }

    /**
     * The views are inflated and the dialog is shown before downloadApk runs, so mProgress and
     * percent exist when the first progress callback arrives.
     */
    private void showDownloadDialog() {
        /* 构建软件下载对话框 */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载更新");

        /* 给下载对话框增加进度条 */
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        percent = (TextView) v.findViewById(R.id.tv_percent);
        mProgress.setMax(100);
        builder.setView(v);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On a forced upgrade, cancelling brings the forced tip back, leaving only upgrade
                // or exit.
                if (upgradeEntity.getForce() == 1) {
                    upgradeDialog();
                }
                if (mDownloadManager != null) {
                    mDownloadManager.cancel(apkUrl);
                }
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        downloadApk();
    }


    private void upgradeDialog() {
        showUpgradeAlertDialog(context);
    }

    /**
     * 安装下载好的apk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Must equal the path given to add in downloadApk. For example, version 1.0.3 gives the
        // default directory plus 1.0.3.apk.
        File apkFile = new File(mDownloadManager.getDefaultDirectory(context)
                + File.separator + upgradeEntity.getVersion() + ".apk");
        // With no file there is no install, and the process keeps running.
        if (!apkFile.exists()) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        // The process ends right after the installer is launched.
        System.exit(0);
    }

    private void downloadApk() {
        // The shared instance is kept, so that installApk and both cancel paths can use it later.
        if (mDownloadManager == null) {
            mDownloadManager = DownloadManager.getInstance();
        }
        File file = new File(mDownloadManager.getDefaultDirectory(context));
        if (file.exists()) {
            file.delete();
        }
        mDownloadManager.add(apkUrl, mDownloadManager.getDefaultDirectory(context),
                upgradeEntity.getVersion() + ".apk", new DownloadListner() {
                    @Override
                    public void onProgress(float progress) {
                        // progress is a fraction: 0.457 times 100 truncates to 45.
                        int per = (int) (progress * 100);
                        // The label is set directly here, while the bar is updated through
                        // downHandler.
                        percent.setText(per + "%");
                        Message msg = downHandler.obtainMessage();
                        msg.what = DOWNLOAD;
                        msg.obj = per;
                        downHandler.sendMessage(msg);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinished() {
                        // Installation runs from the handler, after any progress messages already
                        // queued.
                        downHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    }
                });
        mDownloadManager.download(apkUrl);
    }
}
