/*
 * Shows one note. Title, author and date come from the NoteEntity passed as the "note" intent
 * extra, and the body is fetched from the server by its annId. The header back icon finishes the
 * activity. The fetched content is rendered as HTML into tv_content, and a non-OK result shows the
 * server message as a warning toast.
 */
package cn.nortevex.elive;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.nortevex.Config;
import cn.nortevex.LiveApp;
import cn.nortevex.controller.FileController;
import cn.nortevex.entity.NoteEntity;
import cn.nortevex.entity.Result;
import cn.nortevex.utils.AppRequestDataCallback;
import cn.nortevex.utils.CommonUtils;
import cn.nortevex.utils.ViewUtils;

import com.ansen.http.net.HTTPCaller;

public class NoteDetailActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        // Expects a Serializable NoteEntity under "note"; the title fields below read it directly,
        // so callers must supply this extra.
        NoteEntity noteEntity = (NoteEntity) getIntent().getSerializableExtra("note");

        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setViewState(iv_title_left, View.VISIBLE);
        // The back icon is sized to 60 and the title text to 29 design units, both scaled to
        // pixels by getRealSize.
        iv_title_left.getLayoutParams().height = CommonUtils.getRealSize(60);
        iv_title_left.getLayoutParams().width = CommonUtils.getRealSize(60);
        TextView tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getRealSize(29));
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.online_edu));
        ViewUtils.setTextView(findViewById(R.id.tv_title), noteEntity.getTitle());
        ViewUtils.setTextView(findViewById(R.id.tv_author), noteEntity.getCreateBy());
        ViewUtils.setTextView(findViewById(R.id.tv_data), noteEntity.getCreateTime());
        getNoteDetail(noteEntity.getAnnId());
    }

    private void getNoteDetail(String id) {
        // The request carries the stored token and the note id as annId.
        String url = Config.NOTE_DETAIL + "?token=" + FileController.getInstance().readYytToken().token + "&annId=" + id;
        HTTPCaller.getInstance(this).get(url, null, new AppRequestDataCallback<Result<NoteEntity>>() {
            @Override
            public void dataCallback(final Result<NoteEntity> entity) {
                // A null result is ignored; a result with code RESULT_OK and data fills the body,
                // and any other shows its message.
                if (entity != null) {
                    if (entity.getCode() == Config.RESULT_OK && entity.getData() != null) {
                        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(entity.getData().getContent()));
                    } else {
                        LiveApp.getMyApplication().showWarnToast(entity.getMsg());
                    }
                }
            }

            @Override
            public void dataCallback(int status, Result<NoteEntity> resultClass, byte[] rawData) {
                // Logs the HTTP status before handing the response on to the base callback.
                Log.i("net", "请求status:" + status);
                super.dataCallback(status, resultClass, rawData);
            }
        });
    }
}
