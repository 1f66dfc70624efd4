/*
 * Constant string keys, each a fixed value, for passing values between screens such as a web
 * address and its origin, a title, a number and unit, and image-preview data, selection and
 * position.
 */
package app.clean.preview;

/**
 * 传参键值
 */
public interface PreviewKeys {

    /**
     * 网页地址
     */
    String WEB_URL = "web_url";

    String WEB_FROM = "web_from";
    /**
     * 标题
     */
    String TITLE = "title";

    String NUM = "num";

    String UNIT = "unit";

    String ACTION_NAME = "acion_name";

    String SELECT_GAME_LIST = "select_game_list";

    String PREVIEW_IMAGE_DATA = "preview_image_data";

    String PREVIEW_IMAGE_SEND = "PREVIEW_IMAGE_SEND";

    String PREVIEW_IMAGE_SELECT = "preview_image_select";

    String PREVIEW_IMAGE_POSITION = "preview_image_position";
}
