/*
 * ContainerFx is a node in a tree of effect containers. It owns an ordered list of EffectFx
 * entries and a list of child containers, plus optional editor extras, grid operator info and
 * splice info. Effects are found and removed by uuid, effect name or tag, and list order decides
 * which match comes first. Every removal passes the removed effect to addToRemoveList, a hook with
 * an empty body in this class, which subclasses can override to queue engine-side deletion. The
 * list getters hand out copies, except the package-private getRealContainerList, which exposes the
 * live child list.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.OperatorInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个ContainerEffect对应一个AVClip或者一个AVTimeline
 */
public class ContainerFx extends Fx {
    /**
     * 被其他对象持有，可以是AVClip，也可以是AVTimeline
     */
    protected String attachedEditorId;
    /**
     * Source-file metadata; getResourceResolution reads its path and caches the measured size in
     * it.
     */
    protected EditorExtras editorExtras;
    /**
     * 视频多宫格特效描述
     */
    protected OperatorInfo operatorInfo;
    /**
     * 扩展信息，比如拼接的时间等
     */
    protected SpliceInfo spliceInfo;
    /**
     * 当前容器自带的特效
     */
    protected final List<EffectFx> effectList = new ArrayList<>();
    /**
     * 当前容器包含的子容器
     */
    protected final List<ContainerFx> containerList = new ArrayList<>();

    /**
     * Sets the type tag "ContainFx" through setGsonType. A subclass constructor runs this first
     * and can replace the tag afterwards.
     */
    public ContainerFx() {
        setGsonType("ContainFx");
    }

    /**
     * 检查并创建特效
     *
     * @param force 是否需要绑定
     */
    public void checkCrateEffect(boolean force) {//NOSONAR
    }

    /**
     * Delegates to checkCrateEffect(boolean) with force set to false; that method has an empty
     * body in this class.
     */
    public void checkCrateEffect() {
        checkCrateEffect(false);
    }

    /**
     * 清空特效拼接列表
     */
    void clearEffectList()//NOSONAR
    {
        effectList.clear();
    }

    /**
     * 清空特效容器列表
     */
    public void clearFxContainer() {
        // Clears only the child containers; the container's own effects stay, and clearEffectList
        // handles those.
        containerList.clear();
    }

    /**
     * 添加一个特效到容器
     *
     * @param effectFx 待添加的特效
     */
    protected void addToEffectList(EffectFx effectFx) {
        // Null effects are silently dropped, so this path never adds null to the list.
        if (effectFx != null) {
            effectList.add(effectFx);
        }
    }

    /**
     * 添加一个特效到移除队列
     *
     * @param removedEffectList  待删除的特效列表
     */
    protected void addToRemoveList(List<EffectFx> removedEffectList)//NOSONAR
    {
    }

    /**
     * 添加一个特效到移除队列
     *
     * @param fx 待移除的特效
     */
    protected void addToRemoveList(EffectFx fx)//NOSONAR
    {
    }

    /**
     * 添加一个特效到容器
     *
     * @param container 待添加的容器
     */
    protected void addToContainerList(ContainerFx container) {
        if (container != null) {
            containerList.add(container);
        }
    }

    /**
     * 从容器中移除一个指定的特效
     *
     * @param effect 待移除的特效
     * @return 是否移除成功
     */
    public boolean removeEffect(EffectFx effect) {
        // Matching is by uuid, not by identity, and stops at the first hit. TextUtils.equals
        // treats two nulls as equal, so an effect with a null uuid removes the first stored effect
        // whose uuid is also null.
        if (effect != null) {
            for (int i = 0; i < effectList.size(); i++) {
                EffectFx item = effectList.get(i);
                if (TextUtils.equals(effect.getUuid(), item.getUuid())) {
                    EffectFx removeItem = effectList.remove(i);
                    // 如果项目编辑与本地中存在需要删除的Effect，则需要添加到Editor的待删除列表中
                    addToRemoveList(removeItem);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据一个特效的Uuid或者name，从容器中移除指定的特效
     *
     * @param uuidOrName 待移除特效的uuid/name
     * @return 被移除的特效列表
     */
    public List<EffectFx> removeEffect(String uuidOrName) {
        List<EffectFx> removeFxList = new ArrayList<>();
        if (!TextUtils.isEmpty(uuidOrName)) {
            int itemIndex;
            EffectFx item;
            // Iterating from the end lets one pass remove every match without skipping the element
            // that slides into a removed slot. A value equal to an effect's name removes all
            // effects with that name, and the result is empty, never null, when nothing matches.
            for (itemIndex = effectList.size() - 1; itemIndex >= 0; itemIndex--) {
                item = effectList.get(itemIndex);
                if (TextUtils.equals(uuidOrName, item.getUuid()) || TextUtils.equals(uuidOrName, item.getEffectName())) {
                    EffectFx removedItem = effectList.remove(itemIndex);
                    // 如果项目编辑与本地中存在需要删除的Effect，则需要添加到Editor的待删除列表中
                    addToRemoveList(removedItem);
                    removeFxList.add(item);
                }
            }
        }
        return removeFxList;
    }

    /**
     * 根据一个特效的uuid/name和tag，从容器中移除指定的特效
     *
     * @param uuidOrName 待移除特效的uuid/name
     * @param tag 待移除特效的tag
     * @return 如果移除成功，会返回对应的EffectFx，否则返回空
     */
    public EffectFx removeEffect(String uuidOrName, String tag) {
        if (!TextUtils.isEmpty(uuidOrName)) {
            int itemIndex;
            EffectFx item;
            for (itemIndex = 0; itemIndex < effectList.size(); itemIndex++) {
                item = effectList.get(itemIndex);
                if (TextUtils.equals(uuidOrName, item.getUuid()) || TextUtils.equals(uuidOrName, item.getEffectName())) {
                    // Only the first entry that matches both uuid-or-name and tag is removed; a
                    // null tag matches entries whose tag is null.
                    if (TextUtils.equals(tag, item.getTag())) {
                        EffectFx removedItem = effectList.remove(itemIndex);
                        // 如果项目编辑与本地中存在需要删除的Effect，则需要添加到Editor的待删除列表中
                        addToRemoveList(removedItem);
                        return removedItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据一个特效的Uuid，从容器中找到指定的特效
     *
     * @param uuid 待寻找特效的uuid
     * @return 如果寻找成功，会返回对应的EffectFx，否则返回空
     */
    public EffectFx getEffect(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            for (EffectFx effect : effectList) {
                if (TextUtils.equals(uuid, effect.getUuid())) {
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * 根据一个特效的名字和tag，从容器中找到指定的特效
     *
     * @param name 待寻找特效的 name
     * @param tag 待寻找特效的 tag
     * @return 如果寻找成功，会返回对应的EffectFx，否则返回空
     */
    public EffectFx getEffect(String name, String tag) {
        // Both name and tag must be non-empty, otherwise null is returned without searching.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tag)) {
            for (EffectFx effect : effectList) {
                if ((TextUtils.equals(name, effect.getEffectName()) && (TextUtils.equals(tag, effect.getTag())))) {
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * 根据一个特效的名字，从容器中找到指定的特效，如果有多个，只取第一个
     *
     * @param effectName 待寻找特效名字
     * @return 如果寻找成功，会返回对应的EffectFx，否则返回空
     */
    public EffectFx getEffectByName(String effectName) {
        if (!TextUtils.isEmpty(effectName)) {
            for (EffectFx effect : effectList) {
                if (TextUtils.equals(effectName, effect.getEffectName())) {
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * 根据一个特效的名字，从容器中找到类型匹配的特效集合
     *
     * @param effectName 特效的名字
     * @return 返回具有相同名字的一组特效
     */
    public List<EffectFx> getEffectListByName(String effectName) {
        // An empty name yields null, while a valid name with no matches yields an empty list.
        // getEffectsByTag differs here: it returns an empty list in both cases.
        if (!TextUtils.isEmpty(effectName)) {
            ArrayList<EffectFx> items = new ArrayList<>();
            for (EffectFx effect : effectList) {
                if (TextUtils.equals(effectName, effect.getEffectName())) {
                    items.add(effect);
                }
            }
            return items;
        }
        return null;
    }

    /**
     * 根据一个特效的Tag，从容器中找到类型匹配的所有特效
     *
     * @param tag 待寻找特效的tag
     * @return 匹配的特效列表，没有则为空列表
     */
    public List<EffectFx> getEffectsByTag(String tag) {
        List<EffectFx> items = new ArrayList<>();
        if (!TextUtils.isEmpty(tag)) {
            for (EffectFx effect : effectList) {
                if (TextUtils.equals(tag, effect.getTag())) {
                    items.add(effect);
                }
            }
        }
        return items;
    }

    /**
     * 根据一个特效的Tag，从容器中找到类型匹配的特效
     *
     * @param tag 待寻找特效的tag
     * @return 如果寻找成功，会返回对应的EffectFx，否则返回空
     */
    public EffectFx getEffectByTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            for (EffectFx effect : effectList) {
                if (TextUtils.equals(tag, effect.getTag())) {
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * 获取容器内的指定特效
     *
     * @param index 特效索引
     * @return 返回指定位置的EffectFx
     */
    public EffectFx getEffect(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (index >= 0 && index < effectList.size()) {
            return effectList.get(index);
        }
        return null;
    }

    /**
     * 获取容器内的特效列表
     *
     * @return 当前容器中所有特效
     */
    public List<EffectFx> getEffectList() {
        // Returns a shallow copy: callers may reorder or resize it without touching the container,
        // but the EffectFx objects are shared.
        return new ArrayList<>(effectList);
    }

    protected List<EffectFx> getSortEffectList() {
        List<EffectFx> sortList = getEffectList();
        // Sorts a copy in ascending render index. Collections.sort is stable, so effects with
        // equal indexes keep their insertion order. For indexes 5 and 2 the comparator returns 3,
        // which places the index-2 effect first.
        Collections.sort(sortList, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                EffectFx l = (EffectFx) o;
                EffectFx r = (EffectFx) t1;
                return l.getRenderIndex() - r.getRenderIndex();
            }
        });
        return sortList;
    }

    /**
     * 获取容器内特效个数
     *
     * @return 当前容器中特效的个数
     */
    public int getEffectCount() {
        return effectList.size();
    }

    /**
     * 容器中是否包含指定的特效
     *
     * @return 如果包含，返回true，否则返回false
     */
    public boolean containEffect(EffectFx effect) {
        // Unlike the remove methods, this uses List.contains and therefore EffectFx.equals rather
        // than uuid matching.
        return effectList.contains(effect);
    }

    public String getAttachEditorId() {
        return attachedEditorId;
    }

    /**
     * 获取容器内的指定特效容器
     *
     * @param index 容器索引
     * @return 返回指定索引的ContainerEffect
     */
    public ContainerFx getContainer(int index) {
        if (index >= 0 && index < containerList.size()) {
            return containerList.get(index);
        }
        return null;
    }

    /**
     * 获取容器内的特效容器列表
     *
     * @return 特效容器列表的副本
     */
    public List<ContainerFx> getContainerList() {
        return new ArrayList<>(containerList);
    }

    /**
     * 获取容器内的特效容器列表
     *
     * @return 返回实际的特效容器列表
     */
    List<ContainerFx> getRealContainerList() {
        // Returns the live list, so any change made through it alters this container directly.
        return containerList;
    }

    /**
     * 获取容器内特效容器的个数
     *
     * @return 返回实际的特效容器个数
     */
    public int getContainerCount() {
        return containerList.size();
    }

    public void setEditorExtras(EditorExtras extras) {
        this.editorExtras = extras;
    }

    public EditorExtras getEditorExtras() {
        return editorExtras;
    }

    /**
     * 获取拼接基本信息
     *
     * @return 拼接基本信息
     */
    public SpliceInfo getSpliceInfo() {
        return spliceInfo;
    }

    /**
     * 设置多宫格拼接基本信息
     */
    public void setSpliceInfo(SpliceInfo spliceInfo) {
        this.spliceInfo = spliceInfo;
    }

    /**
     * 获取资源原始尺寸
     *
     * @return 资源原始尺寸
     */
    public NvSize getResourceResolution() {
        // Returns null when there are no extras. Otherwise the size is computed once, because a
        // new NvSize is stored on the extras before the image is measured. Later calls return that
        // stored object without reading the file again, even when the path was empty and the size
        // kept its defaults.
        if (null == editorExtras) {
            return null;
        }
        NvSize size = editorExtras.getSize();
        if (null == size) {
            size = new NvSize();
            editorExtras.setSize(size);
            String path = editorExtras.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                // The measured width and height are copied into the cached object rather than
                // replacing it, so the NvSize already stored on the extras is updated.
                NvSize tmpSize = ImageLoadUtil.getImageSize(path);
                size.setWidth(tmpSize.getWidth());
                size.setHeight(tmpSize.getHeight());
            }
        }
        return size;
    }

    /**
     * 设置视频多宫格特效描述
     *
     * @param operatorInfo 多宫格特效描述
     */
    public void setOperatorInfo(OperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    /**
     * 获取视频多宫格特效描述
     *
     * @return 多宫格信息：画面位置，画面数量
     */
    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }
}
