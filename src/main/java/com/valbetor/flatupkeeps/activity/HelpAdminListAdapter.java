/*
 * Shows ThreeTextObject rows as list items, each with a description, an amount text and a phone
 * button. Each row also shows either a round remote picture or a colored letter circle.
 * onBindViewHolder chooses between the picture and the circle from the row's circle value. A tap
 * on the phone button reports the row position to the listener given to the constructor. The
 * adapter keeps the caller's list by reference, and getItemCount reads its current size.
 */
package com.valbetor.flatupkeeps.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valbetor.flatupkeeps.R;
import com.valbetor.flatupkeeps.app.AppConfig;
import com.valbetor.flatupkeeps.vo.ThreeTextObject;

import java.util.ArrayList;

public class HelpAdminListAdapter extends RecyclerView.Adapter<HelpAdminListAdapter.DataObjectHolder> {
    private ArrayList<ThreeTextObject> mDataset;
    private HelpAdminListAdapterListener listener;

    public interface HelpAdminListAdapterListener {
        void onPhoneIconClicked(int position);
    }

    /**
     * Caches the row's views. Whole-row taps reach onClick, which does nothing, so only the phone
     * button is wired to the listener.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cirImage;
        TextView circle;
        ImageButton phoneCall;
        TextView text1;
        TextView text2;
        TextView text3;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.text1 = itemView.findViewById(R.id.description);
            this.text3 = itemView.findViewById(R.id.amount_paid);
            this.circle = itemView.findViewById(R.id.circle);
            this.cirImage = itemView.findViewById(R.id.cir_img);
            this.phoneCall = itemView.findViewById(R.id.phone_call);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public HelpAdminListAdapter(ArrayList<ThreeTextObject> myDataset, HelpAdminListAdapterListener listener) {
        this.mDataset = myDataset;
        this.listener = listener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_help_admin_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.text1.setText(this.mDataset.get(position).getmText1());
        holder.text3.setText(this.mDataset.get(position).getmText3());
        String circleName = this.mDataset.get(position).getCircle();
        // A circle value of "null" (as text) or "H", in any case, gets a letter circle; any other
        // value names an image. A null circleName throws NullPointerException here.
        if (circleName.equalsIgnoreCase("null") || circleName.equalsIgnoreCase("H")) {
            // No picture: show the first letter on a colored circle. mutate() gives this row's
            // circle its own state, which the rows' backgrounds would otherwise share.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.circle.getBackground().mutate();
            // Shows the description's first character; an empty description would make substring
            // throw.
            holder.circle.setText(this.mDataset.get(position).getmText1().substring(0, 1));
            // Colors alternate by position parity: row 0 gets #90CAF9, row 1 gets #FF80AB, row 2
            // #90CAF9 again.
            if (position % 2 == 0) {
                gradientDrawable.setColor(Color.parseColor("#90CAF9"));
            } else {
                gradientDrawable.setColor(Color.parseColor("#FF80AB"));
            }
            // Both views are set on every bind because holders are recycled and may come from the
            // other branch.
            holder.cirImage.setVisibility(View.INVISIBLE);
            holder.circle.setVisibility(View.VISIBLE);
        } else {
            // Builds the image URL from the circle value, e.g. "abc" becomes URL_IMAGE +
            // "abc.jpg".
            String url = AppConfig.URL_IMAGE.concat(circleName).concat(".jpg");
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            // Glide loads the image asynchronously and crops it to a circle before placing it in
            // cirImage.
            Glide.with(holder.cirImage.getContext()).load(url).apply(requestOptions).into(holder.cirImage);
            holder.circle.setVisibility(View.INVISIBLE);
            holder.cirImage.setVisibility(View.VISIBLE);
        }
        // The click listener is replaced on every bind so that it captures this bind's position.
        applyClickEvents(holder, position);
    }

    private void applyClickEvents(DataObjectHolder holder, final int position) {
        holder.phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, not one looked up at click time.
                HelpAdminListAdapter.this.listener.onPhoneIconClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mDataset.size();
    }
}
