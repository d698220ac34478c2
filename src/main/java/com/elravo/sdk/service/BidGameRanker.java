/*
 * Reorders a list of ad adapters so that some later, filtered bids can take the slots of earlier
 * bids, by a weighted random draw. sortByBidGame splits the list at the request count into A
 * (leading, unfiltered) and B (trailing, filtered). For each A, pickWinner tries B adapters of the
 * same bid-game group and draws against the share computed by computeShare. Each win swaps the
 * pair in place in the caller's list and removes that B from later draws.
 */
package com.elravo.sdk.service;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.util.AdIdUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BidGameRanker {
    private static final String TAG = "nasc-s";

    /**
     * 从B队列中按价格概率选出与A同组并胜出的广告
     */
    private static AdnAdapter pickWinner(AdRequest adRequest, AdnAdapter adnAdapterA, List<AdnAdapter> adnAdapterListB) {
        // The exponent comes from slot config as a string (default "3"); a non-numeric value makes
        // the BigDecimal constructor throw NumberFormatException.
        double score = new BigDecimal(
                adRequest.getAdContext().getConfigProvider().getString(
                        adnAdapterA.getAdnInfo().getSlotKey(), "hc_bid_game_score_var", "3")).doubleValue();
        for (AdnAdapter adnAdapterB : adnAdapterListB) {
            // Only adapters in the same bid-game group compete; B adapters in other groups are
            // skipped.
            if (adnAdapterA.getBidInfo().getBidGameGroup() != adnAdapterB.getBidInfo().getBidGameGroup()) {
                continue;
            }
            // The exponent and share are stored on B's bid info under keys 1118 and 1119 before
            // the draw, so B keeps them even when it loses.
            double probA = computeShare(adnAdapterA, adnAdapterB, score);
            adnAdapterB.getBidInfo().put(1118, new BigDecimal(Double.toString(score)).toString());
            adnAdapterB.getBidInfo().put(1119, new BigDecimal(Double.toString(probA)).toString());
            // B wins with a probability equal to its share, and the first B that wins ends the
            // search; if none wins, null is returned and A keeps its slot.
            double random = Math.random();
            if (random < probA) {
                return adnAdapterB;
            }
        }
        return null;
    }

    private static boolean isBidGameEnabled(AdRequest adRequest) {
        int hcBidGameEnable = adRequest.getAdContext().getConfigProvider().getInt(adRequest.getSlotKey(), "hc_bid_game_enable", 0);
        if (hcBidGameEnable != 1) {
            return false;
        }
        return true;
    }

    /**
     * 底价陷阱竞价博弈排序
     * A:前请求数内的广告;B:前请求数之后的广告
     */
    @Nullable
    public static List<AdnAdapter> sortByBidGame(AdRequest adRequest, List<AdnAdapter> adnAdapterList) {
        // Null means no reordering happened: the feature is off, or A or B is empty. An empty list
        // means no draw was won.
        if (!isBidGameEnabled(adRequest)) {
            return null;
        }

        //拿到前请求数内的广告队列
        List<AdnAdapter> preAdnAdapterList = getLeadingAdapters(adRequest, adnAdapterList);
        if (preAdnAdapterList.isEmpty()) {
            return null;
        }
        List<AdnAdapter> nextAdnAdapterList = getTrailingAdapters(adRequest, adnAdapterList);
        if (nextAdnAdapterList.isEmpty()) {
            return null;
        }

        List<AdnAdapter> adnAdapterArrayList = new ArrayList<>();
        for (AdnAdapter preAdAdapter : preAdnAdapterList) {
            //对请求前广告列表中每一个元素做赢A还是B的排名
            AdnAdapter winAdapter = pickWinner(adRequest, preAdAdapter, nextAdnAdapterList);
            if (winAdapter != null) {
                // The winner is taken out of the B list so it cannot take a second A slot.
                nextAdnAdapterList.remove(winAdapter);
                // Swapping positions in the caller's list is the real reordering; the returned
                // list only records the A adapters that were displaced.
                Collections.swap(adnAdapterList, adnAdapterList.indexOf(winAdapter), adnAdapterList.indexOf(preAdAdapter));
                adnAdapterArrayList.add(preAdAdapter);
            }
        }

        return adnAdapterArrayList;
    }

    /**
     * 请求前的ADAPTER队列
     */
    private static List<AdnAdapter> getLeadingAdapters(AdRequest adRequest, List<AdnAdapter> adnAdapterList) {
        int count = adRequest.getRequestInfo().getRequestCount();
        List<AdnAdapter> adAdapterList = new ArrayList<>();
        // A covers indexes below the request count, limited by the list size, keeping only
        // adapters for which AdIdUtil.isFiltered is false.
        for (int i = 0; i < Math.min(count, adnAdapterList.size()); i++) {
            AdnAdapter adnAdapter = adnAdapterList.get(i);
            if (!AdIdUtil.isFiltered(adnAdapter.getAdnInfo().getAdnId())) {
                adAdapterList.add(adnAdapter);
            }
        }
        return adAdapterList;
    }

    private static List<AdnAdapter> getTrailingAdapters(AdRequest adRequest, List<AdnAdapter> adnAdapterList) {
        List<AdnAdapter> adnAdapterList1 = new ArrayList<>();
        // B starts at the request count and keeps only adapters for which AdIdUtil.isFiltered is
        // true; with a count beyond the size, B is empty.
        for (int i = adRequest.getRequestInfo().getRequestCount(); i < adnAdapterList.size(); i++) {
            AdnAdapter adnAdapter = adnAdapterList.get(i);
            if (AdIdUtil.isFiltered(adnAdapter.getAdnInfo().getAdnId())) {
                adnAdapterList1.add(adnAdapter);
            }
        }
        return adnAdapterList1;
    }

    private static double computeShare(AdnAdapter adnAdapterA, AdnAdapter adnAdapterB, double power) {
        // This returns B's share of the powered prices. With exponent 3, A price 2 and B price 1,
        // the shares are 1 and 8, so B gets 1/9 = 0.111111.
        double pA = Math.pow(BigDecimal.valueOf(adnAdapterB.getBidInfo().getPrice()).doubleValue(), power);
        double pB = Math.pow(BigDecimal.valueOf(adnAdapterA.getBidInfo().getPrice()).doubleValue(), power);
        // A NaN power, as from a negative price with a fractional exponent, gives share 0, so B
        // cannot win.
        if (Double.isNaN(pA) || Double.isNaN(pB)) {
            return 0;
        }
        BigDecimal bigDecimalSum = new BigDecimal(pA).add(new BigDecimal(pB)).setScale(6, RoundingMode.HALF_UP);
        // If both powered prices round to zero at 6 decimals, the share is 0 rather than a
        // division by zero.
        if(bigDecimalSum.compareTo(new BigDecimal(0)) == 0) {
            return 0;
        }
        BigDecimal bigDecimalDivide = new BigDecimal(pA).divide(bigDecimalSum, 6, RoundingMode.HALF_UP);
        BigDecimal bigDecimal = bigDecimalDivide.setScale(6, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }
}
