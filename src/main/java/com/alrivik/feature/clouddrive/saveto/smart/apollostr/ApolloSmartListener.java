package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

public interface ApolloSmartListener {
}
