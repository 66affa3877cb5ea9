package com.briritor.chickensrevenge.b;

/**
 * Reports progress values, then completion.
 */
public interface ProgressListener {
  void onProgress(int progress);

  void onFinished();
}
