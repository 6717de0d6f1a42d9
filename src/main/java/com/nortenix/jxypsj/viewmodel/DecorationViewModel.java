/*
 * Backs the shop decoration editor. Module drafts (banner, menu, goods_one, goods_two) are read
 * from, and written back to, the list in AppPrefs by position, with index -1 meaning a new draft.
 * Validators check module contents, and picture categories become tab titles and fragments.
 * publishDecoration numbers the modules and uploads them as nested JSON. Network loads compose
 * GsonUtil.applySchedulers, pass their observer to addDisposable and post results on getStatus()
 * under key strings. pictureList and goodsList persist between calls so that paged loads
 * accumulate.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestListObserver;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.ShopApi;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.EditDecoration;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.GoodsCategory;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.entity.PictureCategory;
import com.nortenix.jxypsj.entity.TitlesAndFragments;
import com.nortenix.jxypsj.module.shop.fragment.PictureListFragment;
import com.nortenix.jxypsj.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class DecorationViewModel extends BaseViewModel {

    /**
     * One API instance serves every request here, including the final publish.
     */
    private ShopApi repository = new ShopApi();

    /**
     * 图片集合
     */
    private List<Picture> pictureList = new ArrayList<>();

    /**
     * 商品信息集合
     */
    private List<Goods> goodsList = new ArrayList<>();

    /** json 序列化工具 */
    private com.google.gson.Gson jsonMapper = new com.google.gson.Gson();

    public DecorationViewModel(Application application) {
        super(application);
    }

    /**
     * 校验商品状态
     * @param contents 模块数据
     * @return 校验后的状态
     */
    public boolean checkGoodsIds(List<DecorationInfo.DecorationContent> contents) {
        // An empty module fails the check, as does any item whose goodsId is empty. For example,
        // [goodsId "7", goodsId ""] returns false at the second item.
        if (contents.size() == 0) {
            return false;
        }

        for (DecorationInfo.DecorationContent content : contents) {
            if (TextUtils.isEmpty(content.goodsId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取备忘录信息
     * @param index 第N条备忘录
     * @return 第N条备忘录信息
     */
    private DecorationInfo getDecorationInfo(String module, int index) {
        List<DecorationInfo> decorationInfos = AppPrefs.getDecorationInfos();
        // An index of -1, or one past the stored drafts, yields a fresh DecorationInfo for the
        // given module instead of a stored draft.
        if (index >= decorationInfos.size() || index == -1) {
            return new DecorationInfo(module);
        }
        // Precondition: index is -1 or a position of at least 0. The stored draft is returned as
        // it is, and the callers below add no placeholder items to it.
        return decorationInfos.get(index);
    }

    /**
     * 获取goods_one模块-备忘录信息
     * @param index 第N条备忘录
     * @return 第N条备忘录信息
     */
    public DecorationInfo getGoodsOneInfo(int index) {
        DecorationInfo decorationInfo = getDecorationInfo("goods_one", index);
        // Placeholder items are added only for index -1. An index past the end also gets a fresh
        // info from getDecorationInfo, but its content list stays empty.
        if (index == -1) {
            decorationInfo.content.add(new DecorationInfo.DecorationContent());
        }
        return decorationInfo;
    }

    /**
     * 获取goods_two模块-备忘录信息
     * @param index 第N条备忘录
     * @return 第N条备忘录信息
     */
    public DecorationInfo getGoodsTwoInfo(int index) {
        // A new goods_two draft starts with two empty content items.
        DecorationInfo decorationInfo = getDecorationInfo("goods_two", index);
        if (index == -1) {
            decorationInfo.content.add(new DecorationInfo.DecorationContent());
            decorationInfo.content.add(new DecorationInfo.DecorationContent());
        }
        return decorationInfo;
    }

    /**
     * 获取菜单模块-备忘录信息
     * @param index 第N条备忘录
     * @return 第N条备忘录信息
     */
    public DecorationInfo getMenuInfo(int index) {
        DecorationInfo decorationInfo = getDecorationInfo("menu", index);
        // A new menu draft starts with four empty content items.
        if (index == -1)
            for (int i = 0; i < 4; i++)
                decorationInfo.content.add(new DecorationInfo.DecorationContent());
        return decorationInfo;
    }

    /**
     * 获取banner模块-备忘录信息
     * @param index 第N条备忘录
     * @return 第N条备忘录信息
     */
    public DecorationInfo getBannerInfo(int index) {
        // A new banner draft gets no placeholder items, so its content stays empty until it is
        // filled.
        return getDecorationInfo("banner", index);
    }

    /**
     * 保存备忘录信息
     * @param info  备忘录信息
     * @param index 第N条备忘录
     */
    public void saveDecorationInfo(DecorationInfo info, int index) {
        // Precondition: index is -1 to append, or an existing position to overwrite. Per the List
        // contract, set throws IndexOutOfBoundsException for any other value.
        List<DecorationInfo> decorationInfos = AppPrefs.getDecorationInfos();
        // 新增备忘录
        if (index == -1)
            decorationInfos.add(info);
        else // 更新备忘录
            decorationInfos.set(index, info);

        // 更新备忘录集合
        AppPrefs.saveDecorationInfos(decorationInfos);
    }

    /**
     * 获取装修数据
     */
    public void loadDecorations() {
        io.reactivex.Observable observable = repository.getDecorations()
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<List<DecorationInfo>>() {
            @Override
            public void onRequestSuccess(List<DecorationInfo> data, String msg) {
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_DECORATION_DATA", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取商品分类
     */
    public void loadGoodsCategories() {
        io.reactivex.Observable observable = repository.getGoodsCategories()
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<List<GoodsCategory>>() {
            @Override
            public void onRequestSuccess(List<GoodsCategory> data, String msg) {
                // The categories are posted with withDefault rather than under a named key.
                getStatus().post(Bundler.withDefault(data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 校验图片状态
     * @param contents 模块数据
     * @return 校验后的状态
     */
    public boolean checkPictureContents(List<DecorationInfo.DecorationContent> contents) {
        // Requires a non-empty list in which each item has both image and id set. For example, one
        // item with an image but no id fails the whole list.
        if (contents.size() == 0) {
            return false;
        }

        for (DecorationInfo.DecorationContent content : contents) {
            if (TextUtils.isEmpty(content.image) || TextUtils.isEmpty(content.id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 校验图片状态
     * @param contents 模块数据
     * @return 校验后的状态
     */
    public boolean checkContents(List<DecorationInfo.DecorationContent> contents) {
        // Applies the same rule as checkPictureContents: the list is non-empty and every item has
        // both image and id.
        if (contents.size() == 0) {
            return false;
        }

        for (DecorationInfo.DecorationContent content : contents) {
            if (TextUtils.isEmpty(content.image) || TextUtils.isEmpty(content.id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 将图片分类集合构建成 选项卡数据
     * @param pictureCategories 图片分类集合
     * @param type              模块类型
     * @return ViewPager 选项卡数据
     */
    public TitlesAndFragments buildPictureTabs(List<PictureCategory> pictureCategories, String type) {
        // titles and fragments are filled in step, so index i of each refers to the same category.
        // Each fragment receives that category's id and the module type.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        for (PictureCategory pictureCategory : pictureCategories) {
            titles.add(pictureCategory.name);
            fragments.add(PictureListFragment.newInstance(pictureCategory.id, type));
        }

        return new TitlesAndFragments(titles, fragments);
    }

    /**
     * 获取图片分类
     */
    public void loadPictureCategories(String type) {
        // The module type is passed to the request, so each type fetches its own categories.
        io.reactivex.Observable observable = repository.getPictureCategories(type)
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<List<PictureCategory>>() {
            @Override
            public void onRequestSuccess(List<PictureCategory> data, String msg) {
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_PICTURE_CATEGORY", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取图片列表
     * @param categoryId 图片分类ID
     * @param page       分页页码
     */
    public void loadPictures(String categoryId, int page) {
        io.reactivex.Observable observable = repository.getPictures(categoryId, page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver observer = new RequestListObserver<Picture>(getStatusView(), page) {
            @Override
            public void onRequestSuccess(List<Picture> data, String msg) {
                // Page 1 starts a new listing and later pages append. For example, 20 pictures on
                // page 1 and 12 on page 2 post a single list of 32. The same pictureList instance
                // is posted every time.
                if (page == 1) {
                    pictureList.clear();
                }
                pictureList.addAll(data);
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_PICTURE_LIST", pictureList));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 页面装饰内容排序并上传
     * @param infos 装饰集合实体
     */
    public void publishDecoration(List<DecorationInfo> infos) {
        // An empty module list shows a toast and sends no request.
        if (infos.size() == 0) {
            ToastHelper.show(ResUtils.getResString(R.string.please_insert_module));
            return;
        }

        // Sorts run from 1 in list order, so three modules get 1, 2 and 3. The infos passed in are
        // changed in place.
        int key = 0;
        // 给集合的每个对象设置排序
        for (DecorationInfo info : infos) {
            info.sorts = ++ key;
        }

        // 转成json字符串
        String json = jsonMapper.toJson(infos);
        // 整理最终提交服务器的json
        EditDecoration editDecoration = new EditDecoration(AppPrefs.getShopId(), AppPrefs.getSellerId(), json);
        // 最终提交服务器的json字符串
        String pageDecoration = jsonMapper.toJson(editDecoration);

        // The module list is serialized twice. It is first turned into a JSON string, which
        // EditDecoration carries beside the shop and seller IDs from AppPrefs. The whole
        // EditDecoration is then serialized, so the body holds the modules as an escaped JSON
        // string inside JSON.
        io.reactivex.Observable observable = repository.saveDecoration(pageDecoration)
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                // Success only shows a toast; nothing is posted to getStatus().
                ToastHelper.show(ResUtils.getResString(R.string.publish_success));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取商品信息列表
     * @param keyword 搜索关键字
     * @param page    分页页码
     */
    public void loadGoods(String keyword, int page) {
        io.reactivex.Observable observable = repository.getGoodsPrices(keyword, page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver observer = new RequestListObserver<Goods>(getStatusView(), page) {
            @Override
            public void onRequestSuccess(List<Goods> data, String msg) {
                // Follows the same paging rule as loadPictures: page 1 clears goodsList, later
                // pages append, and the whole accumulated list is posted.
                if (page == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(data);
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_GOODS_LIST", goodsList));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 装修、图片和商品数据结果，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getResultLiveData() {
        // Returns the same event object that every load here posts to. Observing it receives all
        // of this class's results, distinguished by key.
        return getStatus();
    }
}
