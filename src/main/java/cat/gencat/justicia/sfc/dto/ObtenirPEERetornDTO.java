/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package cat.gencat.justicia.sfc.dto;

public class ObtenirPEERetornDTO {
}
