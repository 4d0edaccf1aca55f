/*
 * An interface with no methods, so implementing it requires nothing.
 */
package com.pritafen.app.util;

public interface DoneClickListener {
}
