/*
 * A dialog for editing a date and a price that reports changes through OnOrderEditListener. The
 * constructor only stores the starting values and the listener. onCreate binds the views and
 * copies those values into the two fields. Confirming validates both fields, calls the listener
 * only when something changed, then dismisses.
 */
package com.lanrovik.amain;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrovik.R;

public class EditOrderDialog extends Dialog {
    OnOrderEditListener listener;
    @BindView(R.id.et_date)
    EditText etDate;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    String originalDate;
    String originalPrice;
    String hint;
    Context context;



    public EditOrderDialog(Context context,String originalDate,String originalPrice,  OnOrderEditListener listener){
        super(context);
        this.context = context;
        this.originalDate = originalDate;
        this.originalPrice = originalPrice;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_order);
        ButterKnife.bind(this);
        etDate.setText(originalDate);
        etPrice.setText(originalPrice);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Each empty check breaks out before dismiss(), so the dialog stays open with a
                // toast until both fields have text.
                if(TextUtils.isEmpty(etDate.getText())){
                    android.widget.Toast.makeText(context,"请输入借书期限",android.widget.Toast.LENGTH_LONG).show();
                    break;
                } else if(TextUtils.isEmpty(etPrice.getText())){
                    android.widget.Toast.makeText(context,"请输入借书押金",android.widget.Toast.LENGTH_LONG).show();
                    break;
                }

                // Compares the text with the starting values. For example, originals "30" and "50"
                // edited to "30" and "60" call onEdited("30", "60"), while leaving both as given
                // just closes the dialog. A null original never equals the entered text, so it
                // always counts as changed.
                if(!etDate.getText().toString().equals(originalDate) || !etPrice.getText().toString().equals(originalPrice)){
                    listener.onEdited(etDate.getText().toString(),etPrice.getText().toString());
                }
                dismiss();
                break;
        }
    }

    public interface OnOrderEditListener {
        void onEdited(String date, String price);
    }
}
