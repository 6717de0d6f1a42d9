/*
 * Scans an HTML string with one regular expression and returns each img tag's src value in
 * document order, turning &amp; back into &; null input gives an empty list.
 */
package com.nortenix.jxypsj.store;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品描述解析：从商品详情的 HTML 内容中取出图片链接
 */
public class ContentImageParser {

    /**
     * The src attribute of each img tag, quoted or not.
     */
    private static final Pattern IMAGE_SRC = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 解析 HTML 中的图片链接
     *
     * @param html 商品描述内容
     * @return 图片链接，按在内容中出现的顺序；没有内容或没有图片时为空列表
     */
    public static List<String> parseImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (html == null) {
            return urls;
        }
        Matcher matcher = IMAGE_SRC.matcher(html);
        // For <IMG alt=x src='a.jpg?w=1&amp;h=2'> the match gives a.jpg?w=1&h=2; an empty src=""
        // yields no match, because the group needs at least one character.
        while (matcher.find()) {
            // An escaped ampersand in the attribute stands for a plain one in the link.
            urls.add(matcher.group(1).replace("&amp;", "&"));
        }
        return urls;
    }
}
