/*
 * Keeps hard-coded reference data and shared keys in one singleton: a province list and a
 * station-category list built from CategoryBean entries, a default list of five RadioEntity
 * stations, a set of string constants, and one mutable position counter. The lists are mutable and
 * are built once, when the object is first accessed, so a change made through any reference is
 * seen by every reader.
 */
package com.elmemex.base

import com.ixravo.greendao.radio.CategoryBean
import com.ixravo.greendao.radio.RadioEntity

object RadioConstant {
    /**
     * Thirty-one entries, each built from a numeric code, the Chinese name, a fixed 0 and an icon
     * resource. The order is insertion order, not code order: index 16 holds code 99 and index 21
     * holds code 3.
     */
    val PROVINCE = mutableListOf<CategoryBean>().apply {
        // Only this entry takes its icon from mipmap; every other entry uses a drawable resource.
        add(CategoryBean(111, "安徽", 0, R.mipmap.anhui))
        add(CategoryBean(129, "福建", 0, R.drawable.fujian))
        add(CategoryBean(139, "江西", 0, R.drawable.jiangxi))
        add(CategoryBean(151, "山东", 0, R.drawable.shandong))
        add(CategoryBean(169, "河南", 0, R.drawable.henan))
        add(CategoryBean(187, "湖北", 0, R.drawable.hubei))
        add(CategoryBean(202, "湖南", 0, R.drawable.hunan))
        add(CategoryBean(217, "广东", 0, R.drawable.guangdong))
        add(CategoryBean(239, "广西", 0, R.drawable.guangxi))
        add(CategoryBean(254, "海南", 0, R.drawable.hainan))
        add(CategoryBean(257, "重庆", 0, R.drawable.chongqing))
        add(CategoryBean(259, "四川", 0, R.drawable.sicuan))
        add(CategoryBean(281, "贵州", 0, R.drawable.guizhou))
        add(CategoryBean(291, "云南", 0, R.drawable.yunnan))
        add(CategoryBean(316, "陕西", 0, R.drawable.shanxi))
        add(CategoryBean(327, "甘肃", 0, R.drawable.ganshu))
        add(CategoryBean(99, "浙江", 0, R.drawable.zhejiang))
        add(CategoryBean(357, "新疆", 0, R.drawable.xijiang))
        add(CategoryBean(308, "西藏", 0, R.drawable.xizang))
        add(CategoryBean(342, "青海", 0, R.drawable.qinghai))
        add(CategoryBean(351, "宁夏", 0, R.drawable.ningxia))
        add(CategoryBean(3, "北京", 0, R.drawable.beijing))
        add(CategoryBean(5, "天津", 0, R.drawable.tianjin))
        add(CategoryBean(7, "河北", 0, R.drawable.hebei))
        add(CategoryBean(83, "上海", 0, R.drawable.shanghai))
        add(CategoryBean(19, "山西", 0, R.drawable.sanxi))
        add(CategoryBean(31, "内蒙古", 0, R.drawable.neimenggu))
        add(CategoryBean(44, "辽宁", 0, R.drawable.liaoning))
        add(CategoryBean(59, "吉林", 0, R.drawable.jilin))
        add(CategoryBean(69, "黑龙江", 0, R.drawable.heilongjiang))
        add(CategoryBean(85, "江苏", 0, R.drawable.jiangsu))
    }
    /**
     * Thirteen categories with codes between 429 and 442, listed out of numeric order, each paired
     * with a black icon variant.
     */
    val CATEGORY = mutableListOf<CategoryBean>().apply {
        add(CategoryBean(433, "资讯台", 0, R.drawable.icon_news_black))
        add(CategoryBean(442, "音乐台", 0, R.drawable.icon_music_black))
        add(CategoryBean(429, "交通台", 0, R.drawable.icon_traffic_black))
        add(CategoryBean(439, "经济台", 0, R.drawable.icon_ecomic_black))
        add(CategoryBean(432, "文艺台", 0, R.drawable.icon_literature_black))
        add(CategoryBean(441, "都市台", 0, R.drawable.icon_city_black))
        add(CategoryBean(430, "体育台", 0, R.drawable.icon_spot_black))
        add(CategoryBean(431, "双语台", 0, R.drawable.icon_mutlang_black))
        add(CategoryBean(440, "综合台", 0, R.drawable.icon_all_black))
        add(CategoryBean(438, "生活台", 0, R.drawable.icon_life_black))
        add(CategoryBean(435, "旅游台", 0, R.drawable.icon_tourist_black))
        add(CategoryBean(436, "曲艺台", 0, R.drawable.icon_song_black))
        add(CategoryBean(434, "方言台", 0, R.drawable.icon_locate_black))
    }
    /**
     * Five stations, each given a numeric code, a display name, a description and a cover image
     * URL; the codes are not contiguous (386, 387, 1005, 388, 4985).
     */
    val LIST = mutableListOf<RadioEntity>().apply {
        add(
            RadioEntity(
                386,
                "CNR中国之声",
                "中国之声――中央人民广播电台最悠久的第一套节目，中国国家电台最具权威的新闻综合广播；全天24小时不间断播音，遍布海内外数百家电台、与上千名记者全面合作",
                "https://pic.qingting.fm/2018/1113/20181113140542543.jpg!200"
            )
        )
        add(
            RadioEntity(
                387,
                "CNR经济之声",
                "中央人民广播电台经济之声是中国最有影响力的财经广播，也是唯一一套覆盖全国的财经专业媒体，覆盖全国3亿多以城市为主体的广播听众。经济之声立足于“国家级现代传媒机构”的定位，传播全球最新财经资讯，引领经济话语，是中国最具成长性的专业财经媒体",
                "https://pic.qingting.fm/2014/0330/20140330110805324.jpg!200"
            )
        )
        add(
            RadioEntity(
                1005,
                "CRI环球资讯",
                "中国国际广播电台环球资讯广播CRI NewsRadio，集合国际台独特的资源优势和语言优势，四大新闻板块，辅以整点、半点快递，实现新闻的24小时滚动播出",
                "https://pic.qingting.fm/2014/0330/20140330111553248.jpg!200"
            )
        )
        add(
            RadioEntity(
                388,
                "CNR音乐之声",
                "有一种快乐，在空中听见，Music Radio旋律在蔓延......",
                "https://pic.qingting.fm/2018/1031/20181031112049.jpeg!200"
            )
        )
        add(
            RadioEntity(
                4985,
                "CNR中国交通广播",
                "中央人民广播电台中国交通广播，助力京津冀，服务中国出行",
                "https://pic.qingting.fm/2017/0208/20170208175843902.jpg!200"
            )
        )
    }

    /**
     * Nothing in this object reads these string keys, so changing a value changes the key that
     * every caller shares.
     */
    const val TITLE = "title"
    const val CATEGORY_ID = "category_id"
    const val DB = "DB"
    const val PLAY = "play"
    const val CHANNEL = "channel"
    const val imageUrl = "imageUrl"
    const val ENTITY = "entity"
    const val ENTITYLIST = "entityList"
    const val which = "which"

    /**
     * Process-wide mutable int that starts at 0; each write overwrites it for every reader, and
     * nothing here bounds it to the size of a list.
     */
    var clickPosion = 0
}
