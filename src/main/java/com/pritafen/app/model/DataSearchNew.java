/*
 * Serializable but declares no fields, so a serialized instance holds no data.
 */
package com.pritafen.app.model;

import java.io.Serializable;

public class DataSearchNew implements Serializable {
}
