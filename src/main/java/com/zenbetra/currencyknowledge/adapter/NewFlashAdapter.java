/*
 * Lists news flashes grouped by day using the library's section adapter. setListData buckets each
 * page of beans by formatted day, then appends a header section for each new day followed by one
 * section per bean. Header rows bind the day text. Item rows bind the expandable content, time,
 * title and a collect icon for the bean's flag, and route collect and delete taps to an optional
 * InformationClickCallback. updateCollectState changes one bean's flag and count, then rebinds
 * everything.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.NewsFlashSection;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.utils.DateUtils;
import com.zenbetra.currencyknowledge.view.mentions.LineLimitConverter;
import com.zenbetra.currencyknowledge.view.mentions.LineMentionTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯适配器
 */

public class NewFlashAdapter extends BaseSectionQuickAdapter<NewsFlashSection, BaseViewHolder> {

    private InformationClickCallback clickCallback;

    public void setClickCallback(InformationClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


    /**
     * Scratch map from formatted day to that page's beans; its insertion order decides the order
     * of groups.
     */
    private final Map<String, List<InformationListResult.DataBean.ListBean>> dateGroups;

    public NewFlashAdapter() {
        // Passes the item layout, the header layout and no initial data; header sections are built
        // with true and the day text.
        super(R.layout.layout_newsflash_item, R.layout.layout_newsflash_head, null);
        dateGroups = new LinkedHashMap<>();
        sections =new ArrayList<>();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NewsFlashSection item) {
        convertHeader(helper, item);
    }

    protected void convertHeader(BaseViewHolder helper, NewsFlashSection item) {
        helper.setText(R.id.tv_quotation_time, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFlashSection item) {
        convertItem(helper, item);
    }

    public void updateCollectState(String id, boolean collection) {

        for (NewsFlashSection section : mData) {
            // Header sections carry no bean, so a null payload is skipped.
            InformationListResult.DataBean.ListBean listBean = section.t;
            if (listBean != null && TextUtils.equals(id, listBean.id)) {
                listBean.collection = collection;
                if (listBean.collection) {
                    listBean.collectionCount++;
                } else {
                    // Only the first matching bean is updated; uncollecting at count 0 stays 0.
                    listBean.collectionCount = listBean.collectionCount > 0 ? listBean.collectionCount - 1 : 0;
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reused buffer for one page's sections, cleared on each call.
     */
    private List<NewsFlashSection> sections;

    public void setListData(List<InformationListResult.DataBean.ListBean> listBeans) {
        dateGroups.clear();
        sections.clear();
        for (InformationListResult.DataBean.ListBean recommend : listBeans) {
            // Beans on days A, A, B become header A, two items, header B, one item.
            String date = DateUtils.formatDay(recommend.createTime);
            if (dateGroups.containsKey(date)) {
                dateGroups.get(date).add(recommend);
            } else {
                List<InformationListResult.DataBean.ListBean> beans = new ArrayList<>();
                beans.add(recommend);
                dateGroups.put(date, beans);
            }
        }
        // Day groups keep the order in which the page first names each day: newest first.
        for (Map.Entry<String, List<InformationListResult.DataBean.ListBean>> entry : dateGroups.entrySet()) {
            String time = entry.getKey();
            // A day already headed by a row from an earlier page gets no second header, so its new
            // items join the old ones; within one page each day is a single map key.
            if (!hasDateHeader(time)) {
                sections.add(new NewsFlashSection(true, time));
            }
            List<InformationListResult.DataBean.ListBean> list = entry.getValue();
            for (InformationListResult.DataBean.ListBean bean : list) {
                sections.add(new NewsFlashSection(bean));
            }
        }
        // Appends, so pages accumulate rather than replace earlier ones.
        super.addData(sections);
    }

    private boolean hasDateHeader(String date) {
        for (NewsFlashSection sec : mData) {
            // Scans all current rows for a header text equal to the day.
            if (TextUtils.equals(sec.header, date)) {
                return true;
            }
        }
        return false;
    }

    protected void convertItem(BaseViewHolder helper, final NewsFlashSection section) {
        final LineMentionTextView mentionTextView = (LineMentionTextView) helper.getView(R.id.tv_content);
        // The expanded flag is stored on the bean, so it survives recycling. Collapsed text uses
        // link movement and a LineLimitConverter built with 3 and a highlight color; expanded text
        // clears both.
        if (!section.t.isExpand) {
            mentionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mentionTextView.setLineParseConverter(new LineLimitConverter(3, mContext.getResources().getColor(R.color.color_87b2ff)));
        } else {
            mentionTextView.setMovementMethod(null);
            mentionTextView.setLineParseConverter(null);
        }
        mentionTextView.setOrginText(section.t.content);

        mentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and rebinding everything lets the other branch apply on the
                // next bind.
                section.t.isExpand = !section.t.isExpand;
                notifyDataSetChanged();
            }
        });
        helper.setText(R.id.tv_time, DateUtils.format(section.t.createTime, "HH:mm"));
        helper.setText(R.id.tv_name, section.t.title);
        final TextView collectView = (TextView) helper.getView(R.id.tv_collect);
        final TextView deleteView = (TextView) helper.getView(R.id.tv_collect_delete);

        // The _pre icon is used when the bean is collected; the chosen icon is placed on the left
        // of the collect text.
        int res = section.t.collection ? R.drawable.icon_home_collection44_pre : R.drawable.icon_home_collection44;
        Drawable drawable = mContext.getResources().getDrawable(res);
        collectView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback != null) clickCallback.onCollect(section.t);
            }
        });
        // Both collect and delete are wired here; with a null callback, either tap does nothing.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallback != null) clickCallback.onDelete(section.t);
            }
        });
    }
}
