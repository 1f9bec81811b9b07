package com.android.tdp.shop.model;

import java.io.Serializable;

/**
 * 模型基类
 */
public abstract class BaseModel  implements Serializable{
	
}
