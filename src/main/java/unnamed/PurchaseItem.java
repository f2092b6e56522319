package unnamed;

/**
 * A product offered for purchase, by its store id.
 */
public class PurchaseItem {
    public final String productId;

    public PurchaseItem(String productId) {
        // Set once; the item carries nothing besides this id.
        this.productId = productId;
    }
}
