/*
 * compare casts both arguments to PrclTransfer, throwing ClassCastException otherwise, and negates
 * the date comparison.
 */
package quarodex.wallet;

import java.util.Comparator;

import quarodex.wallet.core.parcelables.PrclTransfer;

/**
 * Сравнение переводов по дате, новые первыми.
 */
public class TransferComparator implements Comparator {

	/**
	 * Negating swaps the sign: if type1's date is later, compareTo is positive and the result
	 * negative, which places type1 first.
	 */
	public int compareDescending(PrclTransfer type1, PrclTransfer type2) {
		return -(type1.getDate().compareTo(type2.getDate()));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareDescending((PrclTransfer) o1, (PrclTransfer) o2);
	}
}
