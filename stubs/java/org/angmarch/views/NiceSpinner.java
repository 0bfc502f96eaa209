// Stand-in for nice-spinner's NiceSpinner (org.angmarch.views): a TextView that shows the selected
// entry and, on tap, lists the attached entries; the chosen index into that list is reported.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        setSelectedIndex(0);
    }

    public Object getItemAtPosition(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            setText(String.valueOf(items.get(position)));
        }
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener l) {
        listener = l;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // The entries are offered in a plain AlertDialog list, not in NiceSpinner's dropdown popup
        // under the view.
        new AlertDialog.Builder(getContext()).setItems(texts, (dialog, which) -> {
            setSelectedIndex(which);
            if (listener != null) {
                listener.onItemSelected(this, this, which, which);
            }
        }).show();
    }
}
