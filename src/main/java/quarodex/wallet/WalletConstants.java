/*
 * Final class declaring no fields or methods.
 */
package quarodex.wallet;

public final class WalletConstants {
}
