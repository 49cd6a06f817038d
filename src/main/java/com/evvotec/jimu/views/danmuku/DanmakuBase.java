package com.evvotec.jimu.views.danmuku;

import java.io.Serializable;

/**
 * The type of the items a {@link DanmuContainerView} shows (the app's bullets, {@code Danmu}).
 * It holds no data of its own.
 */
public abstract class DanmakuBase implements Serializable {
}
