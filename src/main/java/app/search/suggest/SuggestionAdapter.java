/*
 * Supplies suggestion rows to a list view and forwards query, click and data-source calls to a
 * click handler that is created on first use. For each position, getView chooses one of three
 * renderings. Cloud items with a card style become a view built from a template document. Token
 * items become a TokenAssociateView. All other items become an AssociateItemView with a
 * highlighted title, an optional URL line, an icon chosen from the item's type and source and
 * loaded by Glide through IconLoadTarget, and a hot tag. Card and row displays are both reported
 * to statistics. The keyword from setKeyword is also used to finish the render timing of a card.
 */
package app.search.suggest;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.base.ubox.UBoxDocumentFactory;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.associate.AssociateItemView;
import com.alrivik.feature.searchpage.associate.TokenAssociateView;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import app.keyboard.AppContext;

import talvabex.SearchRequestManager;

import search.suggestion.PaaClickHandler;
import search.suggestion.SuggestionClickHandler;

import gallatra.stat.GallaTraTimer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SuggestionAdapter extends BaseAdapter implements
                                                   AssociateItemView.TransformListener {
    /**
     * Stays null until setItems is called. getCount and getItem tolerate null, but getView indexes
     * the list directly.
     */
    private List<SuggestionItem> items;
    private SuggestionClickHandler controller;

    /**
     * Every forwarding method goes through here, so the handler is created once, as a
     * PaaClickHandler, on first use.
     */
    private SuggestionClickHandler getController() {
        if (controller == null) {
            controller = new PaaClickHandler();
        }
        return controller;
    }

    /**
     * Used as the timing key, together with the card style, when a cloud card finishes rendering.
     */
    protected String keyword = "";

    public void requestHints(CharSequence source, CharSequence editing) {
        getController().sendAnswerQuery(source, editing);
    }

    public void reportItemClick(CharSequence keyword, CharSequence source, boolean isQuerySug, SuggestionItem item) {
        getController().onItemClick(keyword, source, isQuerySug, item);
    }

    /**
     * A new WebWindowParams is created for each request. The callback captures it and the handler,
     * so the suggestion opens with the direct-link result whenever that result arrives.
     */
    public void requestSuggestions(CharSequence keyword, CharSequence source, boolean isQuerySug, SuggestionItem item) {
        SuggestionClickHandler handler = getController();

        String query = keyword.toString();
        WebWindowParams param = new WebWindowParams();
        SearchRequestManager.getInstance().queryDirectLink(query, null, result -> {
            SuggestionClickHandler.openSuggestion(handler, param, isQuerySug, source, query, result);
        });
    }

    /**
     * Stored locally for timing and pushed to the handler, so both work from the same query.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        getController().setQuery(keyword);
    }

    /**
     * Only the list reference is swapped. Observers are not notified, so the caller must refresh
     * the list.
     */
    public void setItems(List<SuggestionItem> items) {
        this.items = items;
    }

    public void setDataSource(SuggestionParam param) {
        getController().setSuggestionParam(param);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionItem item = items.get(position);
        boolean isCloudSuggest;
        // A card is rendered only for a cloud source with a CloudAssociateItem payload whose style
        // is non-null and is not "text", "old_sugs" or "sgs_query". Those three styles, and a null
        // style, fall through to the plain row.
        isCloudSuggest = (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.payload instanceof CloudAssociateItem)
                && ((CloudAssociateItem) item.payload).getStyle() != null
                && !((CloudAssociateItem) item.payload).getStyle().equals("text")
                && !((CloudAssociateItem) item.payload).getStyle().equals("old_sugs")
                && !((CloudAssociateItem) item.payload).getStyle().equals("sgs_query");

        if (isCloudSuggest) {
            String style = ((CloudAssociateItem) item.payload).getStyle();
            String boxCode = SearchUBoxTemplateManager.getInstance().getTemplate(style);
            // With no template for the style, an empty View is returned, so the list still
            // receives a non-null row.
            if (TextUtils.isEmpty(boxCode)) {
                return new View(parent.getContext());
            } else {
                String data = ((CloudAssociateItem) item.payload).getData();
                SADocument document = UBoxDocumentFactory.createDocument(boxCode, data, 0.0f, 0.0f, "");
                // This runs before the null check on the document, so it happens even when
                // document creation fails.
                VelreRiaHelper.prepareAppsFromSugIfPossible(data);
                if (document == null) {
                    return new View(parent.getContext());
                } else {
                    document.onAppear();
                    View view = document.getView();
                    // When list layout is not treated as compatible, the view's own params are
                    // converted to AbsListView.LayoutParams, keeping their size, because a
                    // ListView child needs that params type.
                    if (!SystemUtil.isListLayoutCompatible() && view != null) {
                        if (!(view.getLayoutParams() instanceof AbsListView.LayoutParams)) {
                            view.setLayoutParams(new AbsListView.LayoutParams(view.getLayoutParams()));
                        }
                    }
                    GallaTraTimer.finishTiming(keyword, style);
                    HashMap<String, String> properties = new HashMap<>();
                    // Every key of the "statInfo" object is copied as a string. If the data is not
                    // JSON or has no such object, the exception is swallowed, the map stays empty,
                    // and the show event is still sent.
                    try {
                        JSONObject infoJson = new JSONObject(data).getJSONObject("statInfo");
                        Iterator<String> iterator = infoJson.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            properties.put(key, infoJson.optString(key, ""));
                        }
                    } catch (Exception e) {
                    }
                    StatAgent.onEvent(SearchStatKeys.SUG_CARD_SHOW, properties);
                    return view;
                }
            }
        } else {
            boolean isToken = item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN;
            View view = null;
            if (isToken) {
                // A recycled view is reused only if it is already a TokenAssociateView. Otherwise
                // a new one is created.
                if (convertView == null || !(convertView instanceof TokenAssociateView)) {
                    view = new TokenAssociateView(parent.getContext());
                } else {
                    view = convertView;
                }
                ((TokenAssociateView) view).setData(item);
                return view;
            }
            Context context = parent.getContext();
            // The adapter is set as the callback only when the row is created. Reuse requires the
            // recycled view to be an AssociateItemView.
            if (convertView == null || !(convertView instanceof AssociateItemView)) {
                view = new AssociateItemView(context);
                ((AssociateItemView) view).setCallback(this);
            } else {
                view = (AssociateItemView) convertView;
            }

            AssociateItemView searchItemView = (AssociateItemView) view;
            // A recycled row keeps the previous item's state, so these lines reset it: search mode
            // on, URL text cleared and hidden, copy button shown. Later branches switch parts back
            // as the item needs.
            searchItemView.setIsSearch(true);
            searchItemView.getAssociateUrl().setText("");
            searchItemView.setData(item);
            ImageView copyBtn = searchItemView.getCopyBtn();
            if (copyBtn != null) {
                copyBtn.setVisibility(View.VISIBLE);
            }
            searchItemView.setIsSearch(true);
            searchItemView.getAssociateUrl().setVisibility(View.GONE);

            boolean isAdapted = false;
            // A titleMatchStart of -1 means no match. Otherwise the text before and after the
            // matched range is made gray and bold, and the match itself keeps the default style.
            // For example, with "new york weather", start 4 and length 4, "new " and " weather"
            // are styled and "york" is not.
            if (item.titleMatchStart != -1) {
                SpannableString spannableString = new SpannableString(item.title);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")),0,item.titleMatchStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")),item.titleMatchStart + item.titleMatchLen,item.title.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), (item.titleMatchStart + item.titleMatchLen), item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchItemView.getAssociateText().setText(spannableString);
            } else {
                searchItemView.getAssociateText().setText(item.title);
            }

            // TITLE_AND_URL items show item.url. Otherwise a title that parses as a URL is shown
            // as the URL line, and isAdapted marks that case.
            String url = "";
            if (item.type == SuggestionItem.Type.TITLE_AND_URL) {
                isAdapted = false;
                url = item.url;
            } else if (item.type == SuggestionItem.Type.TITLE_AND_URL || URLUtil.getInputType(item.title) == URLUtil.InputType.URL) {
                isAdapted = true;
                url = item.title;
            }

            // Any non-empty URL reveals the URL line and turns the row out of search mode.
            if (!TextUtils.isEmpty(url)) {
                searchItemView.getAssociateUrl().setVisibility(View.VISIBLE);
                searchItemView.setIsSearch(false);
                // Unlike the title, the URL styles the matched range itself, gray and bold. For
                // example, start 2 and length 3 style characters 2 to 4. This is skipped when the
                // title is standing in as the URL.
                if (item.urlMatchStart != -1 && !isAdapted) {
                    SpannableString spannableString = new SpannableString(url);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), item.urlMatchStart, item.urlMatchStart + item.urlMatchLen,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.urlMatchStart, item.urlMatchStart + item.urlMatchLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    searchItemView.getAssociateUrl().setText(spannableString);
                } else {
                    searchItemView.getAssociateUrl().setText(url);
                }
            }

            // For TYPE_SGS_QUERY rows, the title highlighting is applied again. Search mode then
            // depends on whether item.url is a URL. The copy button and URL line are hidden, but
            // the line's text is still set to item.url.
            if (item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
                if (item.titleMatchStart != -1) {
                    SpannableString spannableString = new SpannableString(item.title);
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")),0,item.titleMatchStart,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new
                                    ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")),
                            item.titleMatchStart + item.titleMatchLen, item.title.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), (item.titleMatchStart + item.titleMatchLen),
                            item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    searchItemView.getAssociateText().setText(spannableString);
                } else {
                    searchItemView.getAssociateText().setText(item.title);
                }
                if(URLUtil.getInputType(item.url) == URLUtil.InputType.URL){
                    searchItemView.setIsSearch(false);
                } else {
                    searchItemView.setIsSearch(true);
                }

                ImageView btn = searchItemView.getCopyBtn();
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
                TextView textView = searchItemView.getAssociateUrl();
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                    textView.setText(item.url);
                }
            }

            // 0: search, 1: history/bookmark, 2: paa, 3: url
            int imageType = 0;
            // The checks run in priority order: the "search" icon hint first, then URL-like items,
            // then history and bookmark sources. Anything else keeps 0 and the search drawable.
            if ("search".equals(item.iconExtra)) {
                imageType = 2;
            } else if (item.type == SuggestionItem.Type.TITLE_AND_URL || URLUtil.getInputType(item.title) == URLUtil.InputType.URL) {
                imageType = 3;
            } else if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK ||
                    item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY ||
                    item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY
            ) {
                imageType = 1;
            }

            Drawable drawable = searchItemView.getSearchDrawable();

            switch (imageType) {
                case 1:
                    drawable = searchItemView.getClockDrawable();
                    break;
                case 2:
                    drawable = searchItemView.getPaaDrawable();
                    break;
                case 3:
                    drawable = searchItemView.getUrlDrawable();
                    break;
            }
            // With no usable icon URL, the local drawable is loaded straight into the icon view.
            if (TextUtils.isEmpty(item.icon) || !URLUtil.isValidUrl(item.icon)) {
                Glide.with(AppContext.getContext())
                        .load(drawable)
                        .into(searchItemView.getSearchBtnImageView());
            }

            // A remote load is always started. Glide replaces any earlier request on the same
            // ImageView, so a recycled row does not receive the previous item's icon. The chosen
            // drawable becomes the target's fallback.
            Glide.with(AppContext.getContext())
                    .asDrawable()
                    .load(item.icon)
                    .into(new IconLoadTarget(this, searchItemView.getSearchBtnImageView(), searchItemView, drawable));
            // The tag is shown only for hot cloud payloads and is explicitly hidden otherwise,
            // which clears a recycled row.
            if (item.payload instanceof CloudAssociateItem &&
                    ((CloudAssociateItem) item.payload).isHot()) {
                searchItemView.getSugTag().setVisibility(View.VISIBLE);
                searchItemView.getSugTag().setText("热");
            } else {
                searchItemView.getSugTag().setVisibility(View.GONE);
            }
            // Reported last, so the reported search flag is the final value after all the branches
            // above.
            SearchStatReporter.reportSuggestionShow(item, item.title, searchItemView.isSearch());
            return searchItemView;
        }
    }
}
