/*
 * Has no fields; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.tmall.doom.client.model.context;

import java.io.Serializable;

/**
 * 主调用子调用树状分布
 */
public class InvokeTree implements Serializable {

    private static final long serialVersionUID = 1L;
}
