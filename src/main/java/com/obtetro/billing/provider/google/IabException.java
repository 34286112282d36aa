/*
 * Checked exception carrying the IabResult of a failed billing operation; each constructor ends in
 * the (IabResult, Exception) one, which uses the result's message as its own, and getResult
 * returns that result.
 */
package com.obtetro.billing.provider.google;

/**
 * Exception thrown on a non-successful Billing operation.
*/

public class IabException extends Exception {
  IabResult mResult;
  
  public IabException(IabResult r) {
    this(r, null);
  }

  public IabException(int response, String message) {
    this(new IabResult(response, message));
  }

  public IabException(IabResult r, Exception cause) {
    super(r.getMessage(), cause);
    mResult = r;
  }

  public IabException(int response, String message, Exception cause) {
    this(new IabResult(response, message), cause);
  }


  public IabResult getResult() { return mResult; }
};
