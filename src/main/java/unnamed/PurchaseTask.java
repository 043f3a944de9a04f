/*
 * Dialog-confirmed purchase step. doWork starts the payment with a PurchaseCallback, which stores
 * the result in the shared holder and finishes the task. onFinished clears the busy layout and
 * either activates the license or reports the failure.
 */
package unnamed;

class PurchaseTask extends DialogTask{

    final ProductDetailView screen;
    final Product product;
    final PaymentResult[] resultHolder;

    PurchaseTask(ProductDetailView screen, boolean cancellable, String title, String text, Product product, PaymentResult[] resultHolder){
        super(cancellable, title, text);
        this.screen = screen;
        this.product = product;
        this.resultHolder = resultHolder;
    }

    public void doWork(){
        // Uses the price's code as the product id; startPurchase only runs this task when a price
        // exists.
        PaymentService.getInstance().purchase(new PaymentRequest(product.price.code, new PurchaseCallback(this)));
    }

    /**
     * Cancelling clears the busy layout, so the detail view accepts Back and new purchases again.
     */
    public void onCancel(){
        this.screen.setLayout((Layout) null);
    }

    public void onFinished(){
        this.screen.setLayout((Layout) null);
        PaymentResult paymentResult = this.resultHolder[0];
        // A null result ends silently. A failed result is shown as a hint with its error text,
        // subject to the HiddenError check.
        if(paymentResult != null && paymentResult.successful){
            this.screen.activateLicense(this.product, paymentResult);
        } else if(paymentResult != null && paymentResult.error != "HiddenError"){
            Logger.hint("Bezahlung fehlgeschlagen!\n\"" + paymentResult.error + "\"");
        }
    }
}
