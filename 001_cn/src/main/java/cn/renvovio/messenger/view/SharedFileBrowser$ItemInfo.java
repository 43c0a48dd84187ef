package cn.renvovio.messenger.view;
