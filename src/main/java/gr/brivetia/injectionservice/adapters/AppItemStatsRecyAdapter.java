/*
 * Shows AppItemStat rows, each as a name and an EditText value, and makes each row editable or
 * read-only according to its isEditable flag. The EditTexts of editable rows are kept in
 * editableEts, and callers read them through getEditableEts. Each ViewHolder records the layout's
 * original text colors and input type when it is created. That lets an editable bind restore a
 * holder that last showed a read-only row. Tapping the edit icon focuses the value and asks for
 * the keyboard, and losing focus hides the keyboard again.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.models.AppItemStat;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppItemStatsRecyAdapter extends RecyclerView.Adapter<AppItemStatsRecyAdapter.ViewHolder> {

    private List<AppItemStat> list;
    private Context context;
    /**
     * The EditTexts of the bound editable rows, in row order. A recycled EditText leaves the list
     * and joins it again at its new row, if that row is editable.
     */
    private List<EditText> editableEts = new ArrayList<>();

    public AppItemStatsRecyAdapter(List<AppItemStat> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public AppItemStatsRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_item_stats_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppItemStatsRecyAdapter.ViewHolder holder, int position) {
        if(Utils.isGr() || list.get(position).getName().isEmpty())
            holder.appItemStatsRecyNameTv.setText(list.get(position).getNameEl());
        else
            holder.appItemStatsRecyNameTv.setText(list.get(position).getName());

        // The value uses the same rule as the name: the El text when Utils.isGr() is true or the
        // plain value is empty.
        if(Utils.isGr() || list.get(position).getValue().isEmpty())
            holder.appItemStatsRecyValueEt.setText(list.get(position).getValueEl());
        else
            holder.appItemStatsRecyValueEt.setText(list.get(position).getValue());

        // Removing first keeps an EditText from appearing twice when a recycled holder is bound
        // again. Removing an absent element does nothing.
        editableEts.remove(holder.appItemStatsRecyValueEt);
        if(list.get(position).isEditable()){
            // The index is clamped to the list size. For example, if only rows 1 and 3 are
            // editable, binding row 1 inserts at min(1,0)=0, and binding row 3 inserts at
            // min(3,1)=1, giving [row1, row3]. Without the clamp, add(3, …) on a one-element list
            // would throw IndexOutOfBoundsException.
            editableEts.add(Math.min(position, editableEts.size()), holder.appItemStatsRecyValueEt);
            // A recycled holder may have shown a read-only row
            holder.appItemStatsRecyEditIv.setVisibility(View.VISIBLE);
            holder.appItemStatsRecyNameTv.setTextColor(holder.nameColors);
            holder.appItemStatsRecyValueEt.setTextColor(holder.valueColors);
            // Restores the layout's own input type, since the read-only branch sets TYPE_NULL on
            // this same EditText.
            holder.appItemStatsRecyValueEt.setInputType(holder.valueInputType);
            // When the field loses focus (b is false), the keyboard is hidden using the window
            // token of the view that lost focus. getSystemService may return null, hence the
            // check.
            holder.appItemStatsRecyValueEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(!b){
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });
            holder.appItemStatsRecyEditIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when the field is not already focused, so a second tap does not
                    // request focus or the keyboard again.
                    if(!holder.appItemStatsRecyValueEt.hasFocus()){
                        holder.appItemStatsRecyValueEt.requestFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // SHOW_IMPLICIT asks for the keyboard as a non-forced request, right
                            // after focus has moved to the field.
                            imm.showSoftInput(holder.appItemStatsRecyValueEt, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }

                }
            });
        }
        else {
            // A read-only row hides the edit icon and draws both texts in the settings' disabled
            // color. getColorTextDisabled must return a string that Color.parseColor accepts, or
            // it throws IllegalArgumentException. TYPE_NULL stops the field from opening a
            // keyboard for typing.
            holder.appItemStatsRecyEditIv.setVisibility(View.GONE);
            holder.appItemStatsRecyNameTv.setTextColor(Color.parseColor(Utils.getSettings().getColorTextDisabled()));
            holder.appItemStatsRecyValueEt.setTextColor(Color.parseColor(Utils.getSettings().getColorTextDisabled()));
            holder.appItemStatsRecyValueEt.setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    public int getItemCount() {
        if(list==null)
            return 0;
        else
            return list.size();

    }

    /**
     * Returns the live list, which holds only the editable rows bound so far.
     */
    public List<EditText> getEditableEts(){
        return editableEts;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView appItemStatsRecyEditIv;
        TextView appItemStatsRecyNameTv;
        EditText appItemStatsRecyValueEt;
        /**
         * Captured once from the inflated layout, before any bind changes the colors, so they stay
         * the layout defaults.
         */
        ColorStateList nameColors, valueColors;
        int valueInputType;

        ViewHolder(View view) {
            super(view);
            LayoutTraverser.traverse((ViewGroup) view);
            appItemStatsRecyEditIv = view.findViewById(R.id.appItemStatsRecyEditIv);
            appItemStatsRecyNameTv = view.findViewById(R.id.appItemStatsRecyNameTv);
            appItemStatsRecyValueEt = view.findViewById(R.id.appItemStatsRecyValueEt);
            nameColors = appItemStatsRecyNameTv.getTextColors();
            valueColors = appItemStatsRecyValueEt.getTextColors();
            valueInputType = appItemStatsRecyValueEt.getInputType();
            // If the row root can take focus, tapping the row background pulls focus off the value
            // field, which triggers the hide-keyboard listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.requestFocus();
                }
            });

        }

    }
}
