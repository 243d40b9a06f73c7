/*
 * Serializable type whose only member is a fixed serialVersionUID.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @ClassName: StockInfo
 * @Description: 门店库存
 */
public class StockInfo implements Serializable {
	private static final long serialVersionUID = -8574159318139462663L;
}
