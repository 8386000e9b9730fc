/*
 * Dialog for editing a loan's period and deposit. It opens with the given values in two text
 * fields. On confirm it checks that both are non-empty, reports them to the listener only if
 * either one changed, and then closes. Cancel closes without calling the listener.
 */
package com.dortenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;

/**
 * 修改借书期限和押金的对话框
 */
public class EditOrderDialog extends Dialog{
    @Bind(R.id.et_date)
    EditText etDate;
    @Bind(R.id.et_price)
    EditText etPrice;
    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    Context context;

    String initialDate,initialPrice,extraText;
    OnOrderEditListener listener;

    /**
     * The initial strings fill the fields in onCreate and are compared again on confirm to detect
     * a change. listener must be non-null whenever a change is confirmed.
     */
    public EditOrderDialog(Context context,String initialDate,String initialPrice,OnOrderEditListener listener) {
        super(context);
        this.context=context;
        this.initialDate=initialDate;
        this.initialPrice = initialPrice;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_order);
        ButterKnife.bind(this);
        etDate.setText(initialDate);
        etPrice.setText(initialPrice);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                if (TextUtils.isEmpty(etDate.getText())){
                    Toast.makeText(context, "请输入借书期限", Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(etPrice.getText())){
                    Toast.makeText(context, "请输入借书押金", Toast.LENGTH_LONG).show();
                }else {
                    // The comparison is on exact text, so "30" and "30 " count as a change. If an
                    // initial value was null, any entered text differs, because both fields are
                    // known to be non-empty here.
                    if (!(etDate.getText().toString().equals(initialDate)&&etPrice.getText().toString().equals(initialPrice))){
                        listener.onOrderChanged(etDate.getText().toString(),etPrice.getText().toString());
                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * Receives the raw text of both fields; neither value is parsed or range-checked.
     */
    public interface OnOrderEditListener{
        void onOrderChanged(String date, String price);
    }

}
