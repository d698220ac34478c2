/*
 * Decides which swipe records of a window are kept, and scores how regular their paths are.
 * filterEvents groups the instance's own events by point count and fits each large enough group
 * through Regression to get an R-squared and a spacing spread. It writes those scores onto each
 * input record, then keeps either all input or only the records at the indexes
 * SwipeCluster.simplifyPath returns. The result is computed once per instance and cached in
 * filteredNodes, and toUploadItems turns the stored events into upload records.
 */
package app.swipe;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.analytics.config.AppContextHolder;
import app.math.Regression;
import app.model6.EventDataItem;
import app.logging2.Logger2;
import lorverex.util.SwipeCluster;

/**
 * 类人合法分数判定，基于x,y轴坐标拟合曲线，求出曲线拟合度
 */
public class SwipeFilter extends EventGroup<SwipeRecord> {

    /**
     * The four thresholds feed only the debug verdict. R-squared 0.9960 with spread 0.12 fails the
     * high pair (0.9960 < 0.99920, 0.12 > 0.100) but meets the low pair (0.9960 ≥ 0.99500, 0.12 ≤
     * 0.150), so the log reports true.
     */
    double rSquareLimit = 0.99920; //r平方高阈值
    double rSquareLowLimit = 0.99500; //r平方低阈值
    double stdLimit = 0.100; //标准差阈值

    //与r平方低阈值配合使用的标准差阈值
    double stdLowLimit = 0.150;

    /**
     * Set on the first filterEvents call; later calls return filteredNodes unchanged, even when
     * given other input.
     */
    boolean filtered = false;

    List<SwipeRecord> filteredNodes = new ArrayList<>();

    /**
     * A trusted filter skips path simplification and keeps every input record.
     */
    public SwipeFilter(boolean first) {
        trusted = first;
    }

    boolean trusted;

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy shares the trusted flag and the events, but not filtered or filteredNodes, so
        // it runs filtering afresh.
        EventGroup<SwipeRecord> filter = new SwipeFilter(trusted);
        filter.events.addAll(events);
        return filter;
    }

    @Override
    List<SwipeRecord> filterEvents(List<SwipeRecord> input) {
        //如果当前窗口已经执行过过滤，则直接返回
        if (filtered) {
            return filteredNodes;
        }

        long theta = System.currentTimeMillis();

        //判断是否是机器滑动
        HashMap<Integer, Double> rSquareMap = new HashMap<>();
        HashMap<Integer, Double> stdMap = new HashMap<>();
        HashMap<Integer, List<Double>> xMap = new HashMap<>();
        HashMap<Integer, List<Double>> yMap = new HashMap<>();

        try {
            //不影响正常流程，可以控制开启关闭
            if (AppContextHolder.isSwipeAnalysisEnabled()) {
                // Scoring needs more than 8 events in total and more than 8 in a point-count
                // group; otherwise the maps stay empty and every record gets -1.
                if (events != null && events.size() > 8) {
                    // The X and Y lists are filled in the same order, so index i in both comes
                    // from the same event.
                    for (SwipeRecord node1 : events) {
                        if (!xMap.containsKey(node1.getPointCount())) {
                            xMap.put(node1.getPointCount(), new ArrayList<Double>());
                        }
                        if (!yMap.containsKey(node1.getPointCount())) {
                            yMap.put(node1.getPointCount(), new ArrayList<Double>());
                        }
                        xMap.get(node1.getPointCount()).add((double) node1.getX());
                        yMap.get(node1.getPointCount()).add((double) node1.getY());
                    }
                    for (int point : xMap.keySet()) {
                        if (xMap.get(point).size() > 8) {
                            double rSquare = Regression.polynomialRSquared(xMap.get(point), yMap.get(point));
                            BigDecimal bd = new BigDecimal(rSquare);

                            double stdDev = Regression.spacingVariation(xMap.get(point), yMap.get(point));
                            BigDecimal bt = new BigDecimal(stdDev);
                            // Scores are rounded half-up to six decimals, so 0.99912345678 becomes
                            // 0.999123.
                            rSquareMap.put(point, bd.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue());

                            stdMap.put(point, bt.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue());

                            long thetab = System.currentTimeMillis();
                            // The machine-script verdict is only logged; nothing below uses it.
                            Logger2.debug("point:"+point+" RSquare:" + rSquare+" STD:"+stdDev+" 是否机器脚本:"+
                                    ((rSquare>=rSquareLimit || stdDev<=stdLimit)||(rSquare>=rSquareLowLimit && stdDev<=stdLowLimit))+" cost:"+(thetab-theta));
                        } else {
                            Logger2.debug("point:"+point+" swipe点少于8个");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        long thetaa = System.currentTimeMillis();

        ArrayList<SwipeCluster.ClusterPoint> points = new ArrayList<>();
        //类人合法分数
        synchronized (input) {
            for (SwipeRecord node : input) {
                // Records whose point count had no scored group keep -1 for both values.
                double rSquare = -1,std =-1;
                if (rSquareMap.containsKey(node.getPointCount())) {
                    rSquare = rSquareMap.get(node.getPointCount());
                    std = stdMap.get(node.getPointCount());
                }
                //可以将计算好的结果存储在滑动事件中
                node.setRSquare(rSquare);
                node.setStdDev(std);

                points.add(new SwipeCluster.ClusterPoint(node.getX(), node.getY(), node.getOffset()));
            }
        }

        filtered = true;
        // Inputs of fewer than 4 records, or a trusted filter, keep everything; the scores above
        // are still written onto the records.
        if(trusted || input.size()<4) {
            filteredNodes.addAll(input);
            return filteredNodes;
        }

        // The indexes point into input, because points was built in the same order. Sorting and
        // dropping repeats restores that order, so [5, 0, 5, 9] gives [0, 5, 9].
        List<Integer> indexs = SwipeCluster.simplifyPath(points,0,points.size()-1, 8.3);
        Collections.sort(indexs);
        ArrayList<Integer> resultIndex = new ArrayList<>();
        for (Integer i : indexs) {
            if(!resultIndex.contains(i)) {
                resultIndex.add(i);
            }
        }
        long timet = System.currentTimeMillis() - thetaa;

        for (Integer i : resultIndex ) {
            filteredNodes.add(input.get(i));
        }
        Logger2.debug("swipe node items start:"+input.size()+" filterResult:"+filteredNodes.size()+" with TD-TR cost:"+ timet);

        return filteredNodes;
    }

    public List<EventDataItem> toUploadItems() {
        ArrayList<EventDataItem> items = new ArrayList<>();
        // Locks the event list while each record builds its upload item.
        synchronized (events) {
            for (SwipeRecord node : events) {
                items.add(node.createRecord());
            }
        }
        return items;
    }
}
