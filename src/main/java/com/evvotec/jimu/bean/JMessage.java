/*
 * Serializable holder for a msg string and a lastId, both package-private with no accessors.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

public class JMessage implements Serializable{
    String msg;

    String lastId;
}
