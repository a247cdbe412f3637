/*
 * Binds each information bean into a row with title, browse and collection counts, time, image,
 * and a collect icon that reflects its collected flag. Taps on the collect group are forwarded to
 * an optional InformationClickCallback. updateCollectState sets one bean's flag, moves its count
 * and rebinds the rows.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.utils.ImageLoadUtils;

public class InformationAdapter extends BaseQuickAutoLayoutAdapter<InformationListResult.DataBean.ListBean> {


    private InformationClickCallback clickCallback;

    public void setClickCallback(InformationClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


    public InformationAdapter() {
        super(R.layout.adapter_home_infomation);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationListResult.DataBean.ListBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, final InformationListResult.DataBean.ListBean item) {
        // Position is the index of the first equal bean in the data. The divider is hidden only
        // for the row at getItemCount() - 1, for example the fifth of five rows.
        int position = mData.indexOf(item);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);
        View view = helper.getView(R.id.v_line);
        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_browse_number, item.browseCount + "");
        helper.setText(R.id.tv_label, item.collectionCount + "");
        helper.setText(R.id.tv_time, item.time);
        ImageLoadUtils.loadImage(mContext, item.image, imageView);
        // The _pre icon is shown when the bean is collected, the other icon otherwise.
        helper.setImageResource(R.id.iv_collect, item.collection ? R.drawable.icon_home_collection30_pre : R.drawable.icon_home_collection30);
        // Shared layout: the delete text is hidden and the collect group shown, the reverse of the
        // collected-items page.
        helper.setGone(R.id.tv_delete, false);
        helper.setGone(R.id.ll_collect, true);
        view.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        helper.getView(R.id.ll_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, collect taps do nothing.
                if (clickCallback != null) clickCallback.onCollect(item);
            }
        });
    }

    public void updateCollectState(String id, boolean collection) {
        for (InformationListResult.DataBean.ListBean listBean : mData) {
            if (TextUtils.equals(id, listBean.id)) {
                listBean.collection = collection;
                if (listBean.collection) {
                    listBean.collectionCount++;
                } else {
                    // Only the first bean with the id is changed; when uncollecting, the count is
                    // clamped at 0, and when collecting it rises by one.
                    listBean.collectionCount = listBean.collectionCount > 0 ? listBean.collectionCount - 1 : 0;
                }
                break;
            }
        }
        notifyDataSetChanged();
    }
}
