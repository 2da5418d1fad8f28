/*
 * Feedback form screen in which four category labels act as a single-choice group setting a
 * numeric type code, and a submit button posts that type, the typed message and the contact text
 * to the feedback endpoint. initView wires the labels to onClick, which moves the highlight
 * through changeTypeStat and records the selected label in checkedTv. submit checks that a message
 * was entered, shows progress, and finishes the activity when the server reports success.
 */
package com.velsavia.kdproject.component.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvContent;
    private TextView tvExperience;
    private TextView tvFunction;
    private TextView tvOther;
    private EditText phone;
    private TextView tv_yes;
    private EditText content;
    private TextView checkedTv;
    /**
     * Default "3" matches the function label, which initView marks as checkedTv, so submitting
     * without tapping any label sends "3".
     */
    private String type = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        setCustomTitle(R.string.titleAdvice);
        initView();
    }

    void initView() {
        tvContent = (TextView) findViewById(R.id.tv_advice_content);
        tvExperience = (TextView) findViewById(R.id.tv_advice_experience);
        tvFunction = (TextView) findViewById(R.id.tv_advice_function);
        // checkedTv must be set before any click arrives, because onClick passes it to
        // changeTypeStat to remove its highlight.
        checkedTv = tvFunction;
        tvOther = (TextView) findViewById(R.id.tv_advice_other);
        tvOther.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvExperience.setOnClickListener(this);
        tvFunction.setOnClickListener(this);

        content = (EditText) findViewById(R.id.et_advice_content);
        phone = (EditText) findViewById(R.id.et_advice_phone);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the label that is already selected does nothing. Any other label sets the code
        // (content 1, experience 2, function 3, other 4), styles the old label as unchecked and
        // the tapped one as checked.
        if (checkedTv != v) {
            switch (v.getId()) {
                case R.id.tv_advice_experience:
                    type = "2";
                    break;
                case R.id.tv_advice_function:
                    type = "3";
                    break;
                case R.id.tv_advice_other:
                    type = "4";
                    break;
                case R.id.tv_advice_content:
                    type = "1";
                    break;
            }
            changeTypeStat(checkedTv, false);
            changeTypeStat((TextView) v, true);
            checkedTv = (TextView) v;
        }
    }

    /**
     * Switches one label between the checked background with white text and the unchecked
     * background with the common text color.
     */
    void changeTypeStat(TextView textView, boolean checed) {
        if (checed) {
            textView.setBackgroundResource(R.drawable.shape_advice_checked);
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.shape_advice_unchecked);
            textView.setTextColor(getResources().getColor(R.color.commonText));
        }
    }

    private void submit() {
        String msg = content.getText().toString();
        String mobile = phone.getText().toString();
        // Only the message is required; an empty contact field is still sent, as an empty string.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, "请输入反馈意见");
        } else {
            showProgress("提交中");
            HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/feedback", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    hideProgress();
                    ToastUtils.showToast(getApplicationContext(), "提交成功");
                    finish();
                }

                @Override
                public void onError(String error) {
                    hideProgress();
                    ToastUtils.showToast(getApplicationContext(), error);
                }
            });
            // Parameters are added after the callback is built but before post sends them in one
            // request; the callback hides the progress on both outcomes and shows the server's
            // error text on failure.
            utils.addParams("type", type);
            utils.addParams("content", msg);
            utils.addParams("contact", mobile);
            utils.post(String.class);
        }
    }
}
