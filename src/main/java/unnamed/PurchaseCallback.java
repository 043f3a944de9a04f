/*
 * Stores the payment result in the task's holder before finishing it, so PurchaseTask.onFinished
 * can read it.
 */
package unnamed;

class PurchaseCallback implements PaymentListener{

    final PurchaseTask task;

    PurchaseCallback(PurchaseTask task){
        this.task = task;
    }

    public void onPaymentFinished(PaymentResult paymentResult){
        this.task.resultHolder[0] = paymentResult;
        this.task.finish();
    }
}
