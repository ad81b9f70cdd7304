// Stand-in for Android-PickerView's OptionsPickerView (Bigkoo, not served): a one-column options
// picker shown as a single-choice AlertDialog. The builder's title, label, colours and preselected
// option apply; confirming calls the select listener with the picked index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        this.selected = options.option1;
    }

    /**
     * Takes one list only. The library's setPicker also accepts second- and third-level lists for
     * linked wheels, which this stub lacks.
     */
    public void setPicker(List<T> optionsItems) {
        items.clear();
        items.addAll(optionsItems);
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            String label = options.label1;
            labels[i] = items.get(i) + (TextUtils.isEmpty(label) ? "" : " " + label);
        }
        if (selected < 0 || selected >= labels.length) {
            selected = 0;
        }
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        if (options.titleColor != 0) {
            title.setTextColor(options.titleColor);
        }
        title.setTextSize(18);
        int pad = (int) (16 * options.context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad / 2);
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setCustomTitle(title)
                .setSingleChoiceItems(labels, selected, (d, which) -> selected = which)
                .setPositiveButton(options.submitText == null ? options.context.getString(android.R.string.ok) : options.submitText,
                        (d, which) -> options.listener.onOptionsSelect(selected, 0, 0, null))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        if (options.submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.submitColor);
        }
        if (options.cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
        }
    }
}
