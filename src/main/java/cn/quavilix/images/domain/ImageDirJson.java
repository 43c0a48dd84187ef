package cn.quavilix.images.domain;

import cn.quavilix.audio.domain.UILeft;

/**
 * 图片分类列表的一项，字段与输出同 UILeft
 */
public class ImageDirJson extends UILeft {
}
