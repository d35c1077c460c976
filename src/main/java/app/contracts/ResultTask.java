/*
 * Raw Callable subtype adding no members, usable wherever a Callable is.
 */
package app.contracts;

import java.util.concurrent.Callable;

public interface ResultTask extends Callable {
}
