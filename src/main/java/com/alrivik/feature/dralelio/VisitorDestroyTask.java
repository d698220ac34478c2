package com.alrivik.feature.dralelio;

/**
 * This destroys the visitor's WebView. Any error while destroying is swallowed.
 */
class VisitorDestroyTask implements Runnable {
    final MockVisitHandler.WebViewVisitor visitor;

    VisitorDestroyTask(MockVisitHandler.WebViewVisitor webViewVisitor) {
        this.visitor = webViewVisitor;
    }

    @Override
    public void run() {
        try{
            if(visitor.getWebView() != null) {
                visitor.getWebView().destroy();
            }
        } catch (Throwable e){
        }
    }
}
