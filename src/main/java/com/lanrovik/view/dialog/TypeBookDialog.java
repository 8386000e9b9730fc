/*
 * Bottom sheet that lists book categories by name. Picking a row reports that category's code to a
 * TypeSelectListener. The new-category row opens NewTypeBookDialog, and a name created there is
 * sent through BookApi.addOrDeleteBookType with this dialog's handler. The handler's reply decides
 * whether the name joins the list. types holds the displayed names and bookTypes the full objects.
 * newTypeName carries the requested name from the create callback to the handler.
 */
package com.lanrovik.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.BookType;
import com.lanrovik.friend.adapter.PopupListAdapter;

import java.util.ArrayList;

public class TypeBookDialog extends Dialog {
    private LinearLayout newTypeLayout;
    private ListView listView;
    Button cancelButton;
    private PopupListAdapter adapter;
    /**
     * Initialized at its declaration so both constructors can append names to it.
     */
    private ArrayList<String> types = new ArrayList<>();
    private Context context;
    private ArrayList<BookType> bookTypes;
    private String defaultType;
    private TypeSelectListener listener;

    /**
     * Names are copied in order, so with this constructor row n matches bookTypes element n.
     */
    public TypeBookDialog(Context context, ArrayList<BookType> bookTypes,
                          TypeSelectListener lis) {
        super(context, R.style.bottomDialog);
        listener = lis;

        this.bookTypes = bookTypes;
        this.context = context;
        int size = bookTypes.size();
        for (int i = 0; i < size; i++) {
            types.add(bookTypes.get(i).getName());
        }

    }

    /**
     * Appends curType as an extra last row unless it is the all-books label. If curType already
     * names one of the bookTypes it is listed twice, and picking either row resolves to the first
     * BookType with that name. curType must be non-null.
     */
    public TypeBookDialog(Context context, ArrayList<BookType> bookTypes,
                          String curType, TypeSelectListener lis) {
        super(context, R.style.bottomDialog);
        this.context = context;
        this.bookTypes = bookTypes;
        defaultType = curType;
        listener = lis;

        int size = this.bookTypes.size();
        for (int i = 0; i < size; i++) {
            types.add(this.bookTypes.get(i).getName());
        }
        if (!curType.equals("所有藏书")) {
            types.add(curType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.typebook_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.widthPixels * 1); // 宽度为屏幕宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        newTypeLayout = (LinearLayout) findViewById(R.id.typebook_dialog_liner_new);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        listView = (ListView) findViewById(R.id.sortbook_typedialog_listview);
        cancelButton.setOnClickListener(clickListener);
        newTypeLayout.setOnClickListener(clickListener);
        adapter = new PopupListAdapter(context);
        listView.setAdapter(adapter);
        adapter.addItemList(types);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The row's name is looked up in bookTypes, because the extra current-type row
                // means row n does not always stand for bookTypes element n.
                String name = types.get(arg2);
                for (BookType bookType : bookTypes) {
                    if (name.equals(bookType.getName())) {
                        // A row whose name matches no BookType, such as a curType with no matching
                        // type, dismisses without calling the listener.
                        listener.onTypeSelected(bookType.getCategoryCode());
                        break;
                    }
                }
                dismiss();

            }
        });
    }

    private String newTypeName;
    private NewTypeBookDialog newTypeDialog;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.typebook_dialog_liner_new:
                    // types is passed as the existing-names list, so the new dialog rejects any
                    // name already shown here, including the extra curType row.
                    newTypeDialog = new NewTypeBookDialog(context, types,
                            new NewTypeBookDialog.CategoryCreatedListener() {

                                @Override
                                public void onCategoryCreated(String name) {
                                    // Kept in a field because the handler reads it when the server
                                    // reply arrives.
                                    newTypeName = name;
                                    BookApi.addOrDeleteBookType(name, "",
                                            handler);
                                }
                            });
                    newTypeDialog.show();
                    break;
                default:
                    break;
            }

        }
    };

    public interface TypeSelectListener {
        public void onTypeSelected(String typeName);
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean flag = false;
            // A null obj is treated as a network failure whatever the what code is, and the
            // handler returns true.
            if (msg.obj == null) {
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
                return true;
            }
            switch (msg.what) {
                // 新增分类失败，obj 为提示信息
                case 24:
                    Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT)
                            .show();
                    break;
                // 新增分类成功，obj 为新建的分类
                case 25:
                    Toast.makeText(context, "新增分类成功", Toast.LENGTH_SHORT).show();
                    // Keeps types, the adapter and bookTypes in step, then scrolls to the new last
                    // row.
                    types.add(newTypeName);
                    adapter.addItem(newTypeName);
                    listView.setSelection(adapter.getCount() - 1);
                    BookType type = (BookType) msg.obj;

                    // Appending the server's BookType lets a later pick of the new row find its
                    // category code. The type is also saved to the local database, and the host
                    // activity gets result code 1.
                    bookTypes.add(type);
                    BookInfoDatabase.addBookType(type);
                    ((Activity) context).setResult(1);
                    break;

                default:
                    break;
            }
            // Returns false for codes 24, 25 and any other code that carries a non-null obj.
            return flag;
        }
    });
}
