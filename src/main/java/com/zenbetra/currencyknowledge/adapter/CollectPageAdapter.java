/*
 * Builds the rows of a collected-items list from pages of information beans. setListData takes one
 * of two paths: it wraps each bean as a plain INFORMATION row, or it groups beans by formatted day
 * into a NEWFLASH_HEAD row followed by NEWFLASH rows. Either way the rows are appended to the
 * adapter data. At bind time convertSection picks a binder by item type, and every bean row offers
 * a delete action that goes to the caller's InformationClickCallback. removeCollectedItem drops a
 * bean row by id once its collection is cancelled and reports whether any bean rows remain.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.CollectionSection;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.utils.DateUtils;
import com.zenbetra.currencyknowledge.utils.ImageLoadUtils;
import com.zenbetra.currencyknowledge.view.mentions.LineLimitConverter;
import com.zenbetra.currencyknowledge.view.mentions.LineMentionTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectPageAdapter extends BaseMultiItemAutoLayoutAdapter<CollectionSection> {

    /**
     * Receives delete taps; it may stay null, in which case delete taps do nothing.
     */
    private InformationClickCallback clickCallback;

    public void setClickCallback(InformationClickCallback callback) {
        this.clickCallback = callback;
    }

    /**
     * Scratch map from formatted day to that day's beans for the page being added; being a
     * LinkedHashMap, it keeps days in first-seen order.
     */
    private final Map<String, List<InformationListResult.DataBean.ListBean>> dateGroups;

    public CollectPageAdapter() {
        super();
        // INFORMATION and BLOCKCHAIN share one layout and one binder; NEWFLASH_HEAD and NEWFLASH
        // use the news-flash header and item layouts.
        addItemType(CollectionSection.INFORMATION, R.layout.adapter_home_infomation);
        addItemType(CollectionSection.NEWFLASH_HEAD, R.layout.layout_newsflash_head);
        addItemType(CollectionSection.NEWFLASH, R.layout.layout_newsflash_item);
        addItemType(CollectionSection.BLOCKCHAIN, R.layout.adapter_home_infomation);
        dateGroups = new LinkedHashMap<>();
        sections = new ArrayList<>();
    }

    /**
     * 类型 "0"、"2" 按普通列表展示，类型 "1" 按日期分组展示
     */
    public void setListData(List<InformationListResult.DataBean.ListBean> listBeans, String categoryType) {
        // categoryType must be non-null because equals is called on it; any value other than "0",
        // "1" or "2" adds nothing.
        if (categoryType.equals("0") || categoryType.equals("2")) {
            addFlatSections(listBeans);
        } else if (categoryType.equals("1")) {
            addGroupedSections(listBeans);
        }
    }

    /**
     * Scratch list reused by both add methods; it is cleared before each page is built.
     */
    private List<CollectionSection> sections;

    private void addFlatSections(List<InformationListResult.DataBean.ListBean> listBeans) {
        sections.clear();
        for (InformationListResult.DataBean.ListBean recommend : listBeans) {
            sections.add(new CollectionSection(recommend, CollectionSection.INFORMATION));
        }
        // Rows are appended after the existing data rather than replacing it, so successive pages
        // accumulate.
        super.addData(sections);
    }

    private void addGroupedSections(List<InformationListResult.DataBean.ListBean> listBeans) {
        dateGroups.clear();
        sections.clear();
        for (InformationListResult.DataBean.ListBean recommend : listBeans) {
            // Beans are bucketed by the day string from DateUtils.formatDay, and within a group
            // they keep their page order: three beans on days A, A, B give A=[first, second] and
            // B=[third].
            String date = DateUtils.formatDay(recommend.createTime);
            if (dateGroups.containsKey(date)) {
                dateGroups.get(date).add(recommend);
            } else {
                List<InformationListResult.DataBean.ListBean> beans = new ArrayList<>();
                beans.add(recommend);
                dateGroups.put(date, beans);
            }
        }
        // Date groups keep the order in which the page first names each day: newest first.
        for (Map.Entry<String, List<InformationListResult.DataBean.ListBean>> entry : dateGroups.entrySet()) {
            String time = entry.getKey();
            // The header check looks at rows already in the adapter, not only this page. If the
            // previous page ended with day B and this page starts with B, no second B header is
            // added and the new B rows follow the old ones directly. Within one page each day is a
            // single map key, so it cannot repeat.
            if (!hasDateHeader(time)) {
                sections.add(new CollectionSection(time, CollectionSection.NEWFLASH_HEAD));
            }
            List<InformationListResult.DataBean.ListBean> list = entry.getValue();
            for (InformationListResult.DataBean.ListBean bean : list) {
                sections.add(new CollectionSection(bean, CollectionSection.NEWFLASH));
            }
        }
        super.addData(sections);
    }

    private boolean hasDateHeader(String date) {
        // Only rows whose payload is a String count as headers; this is a linear scan over all
        // current rows, once per day group.
        for (CollectionSection sec : mData) {
            if (sec.t instanceof String && TextUtils.equals((String) sec.t, date)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionSection item) {
        convertSection(helper, item);
    }

    protected void convertSection(BaseViewHolder helper, CollectionSection item) {
        // Item types outside the four registered ones are left unbound.
        if (item.getItemType() == CollectionSection.NEWFLASH) {
            convertContent(helper, item);
        } else if (item.getItemType() == CollectionSection.NEWFLASH_HEAD) {
            convertDateHeader(helper, item);
        } else if (item.getItemType() == CollectionSection.INFORMATION || item.getItemType() == CollectionSection.BLOCKCHAIN) {
            convertCollectedItem(helper, item);
        }

    }

    private void convertContent(BaseViewHolder helper, CollectionSection item) {
        final LineMentionTextView mentionTextView = (LineMentionTextView) helper.getView(R.id.tv_content);
        final InformationListResult.DataBean.ListBean bean = ((InformationListResult.DataBean.ListBean) item.t);
        // The expanded flag lives on the bean, so it survives view recycling. Collapsed content
        // goes through a LineLimitConverter built with 3 and a highlight color, plus link
        // movement; expanded content clears both and shows the full text.
        if (!bean.isExpand) {
            mentionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mentionTextView.setLineParseConverter(new LineLimitConverter(3, mContext.getResources().getColor(R.color.color_87b2ff)));
        } else {
            mentionTextView.setMovementMethod(null);
            mentionTextView.setLineParseConverter(null);
        }
        mentionTextView.setOrginText(bean.content);

        mentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and rebinding every row makes the other branch above apply on
                // the next bind.
                bean.isExpand = !bean.isExpand;
                notifyDataSetChanged();
            }
        });
        helper.setText(R.id.tv_time, DateUtils.format(bean.createTime, "HH:mm"));
        helper.setText(R.id.tv_name, bean.title);
        final TextView collectView = (TextView) helper.getView(R.id.tv_collect);
        final TextView deleteView = (TextView) helper.getView(R.id.tv_collect_delete);
        // On this page news-flash rows offer removal instead of the collect toggle.
        collectView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback != null) clickCallback.onDelete(bean);
            }
        });
    }

    private void convertDateHeader(BaseViewHolder helper, CollectionSection item) {
        helper.setText(R.id.tv_quotation_time, (String) item.t);
    }

    private void convertCollectedItem(BaseViewHolder helper, CollectionSection item) {
        final InformationListResult.DataBean.ListBean bean = ((InformationListResult.DataBean.ListBean) item.t);
        ImageView iv_image = (ImageView) helper.getView(R.id.iv_image);
        helper.setText(R.id.tv_name, bean.title);
        helper.setText(R.id.tv_browse_number, bean.browseCount + "");
        helper.setText(R.id.tv_label, bean.collectionCount + "");
        helper.setText(R.id.tv_time, bean.time);
        ImageLoadUtils.loadImage(mContext, bean.image, iv_image);
        // The layout is shared with InformationAdapter, which shows the collect control instead.
        // Here the delete text is shown (setGone with true means visible) and the collect group is
        // hidden.
        helper.setGone(R.id.tv_delete, true);
        helper.setGone(R.id.ll_collect, false);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) clickCallback.onDelete(bean);
            }
        });
    }

    /**
     * 未收藏时移除对应条目，返回列表中是否已没有资讯条目
     */
    public boolean removeCollectedItem(String id, boolean collection) {
        // A row is removed only when collection is false; with true nothing is removed, but the
        // emptiness result is still computed.
        int index = -1;
        for (CollectionSection sec : mData) {
            if (sec.t instanceof InformationListResult.DataBean.ListBean && TextUtils.equals(id, ((InformationListResult.DataBean.ListBean) sec.t).id)) {
                if (!collection) {
                    // Only the first bean with a matching id is removed; its date header, if any,
                    // stays in place.
                    index = mData.indexOf(sec);
                    break;
                }
            }
        }
        if (index != -1) {
            remove(index);
        }
        // Returns true when no bean rows remain, meaning the list is empty or holds only date
        // headers. For example, removing the sole bean under one header leaves [header] and yields
        // true.
        boolean needRefresh = true;
        for (CollectionSection sec : mData) {
            if (sec.t != null && sec.t instanceof InformationListResult.DataBean.ListBean) {
                needRefresh = false;
                break;
            }
        }
        return needRefresh;
    }
}
