package com.taobao.newxp.view.container;

/**
 * Grid template settings of an embedded container; the list template passes them along unread.
 */
public class GridTemplateConfig {
}
