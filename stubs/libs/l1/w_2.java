// Stand-in for Google Play Billing's product of a product-details query (obfuscated l1.w),
// which also serves as that product's details in the answer.
package l1;

public final class w_2 {
    public final String productId;

    public w_2(String productId) {
        this.productId = productId;
    }
}
