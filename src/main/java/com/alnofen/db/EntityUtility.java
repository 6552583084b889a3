package com.alnofen.db;

import com.alnofen.db.models.ChatEntity;
import com.alnofen.db.models.NotificationEntity;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.Notification;

import java.util.List;

public class EntityUtility {

    public static ChatEntity chat2Entity(String receiverId, Chat chat) {
        ChatEntity chatEntity = new ChatEntity();

        chatEntity.setBody(chat.getBody());
        chatEntity.setChatId(chat.getChatId());
        chatEntity.setDateCreated(chat.getDateCreated());
        chatEntity.setSenderId(chat.getSenderId());
        chatEntity.setReceiverId(receiverId);

        return chatEntity;
    }

    public static Chat entity2Chat(ChatEntity chatEntity) {
        Chat chat = new Chat();

        chat.setChatId(chatEntity.getChatId());
        chat.setSenderId(chatEntity.getSenderId());
        chat.setDateCreated(chatEntity.getDateCreated());
        chat.setBody(chatEntity.getBody());

        return chat;
    }

    public static NotificationEntity notification2Entity(String receiverId, Notification notification) {
        NotificationEntity notificationEntity = new NotificationEntity();

        notificationEntity.setBody(notification.getBody());
        notificationEntity.setNotificationId(notification.getNotificationId());
        notificationEntity.setDateCreated(notification.getDateCreated());
        notificationEntity.setReceiverId(receiverId);

        return notificationEntity;
    }

    public static Notification entity2Notification(NotificationEntity notificationEntity) {
        Notification notification = new Notification();

        notification.setBody(notificationEntity.getBody());
        notification.setNotificationId(notificationEntity.getNotificationId());
        notification.setDateCreated(notificationEntity.getDateCreated());

        return notification;
    }

    public static boolean contains(List<Chat> chats, Chat chat) {
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i) != null && chat != null &&
                    chats.get(i).getChatId() != null && chat.getChatId() != null &&
                    chats.get(i).getChatId().equals(chat.getChatId()))
                return true;
        }
        return false;
    }

    public static boolean contains(List<Notification> notifications, Notification notification) {
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i) != null && notification != null &&
                    notifications.get(i).getNotificationId() != null && notification.getNotificationId() != null &&
                    notifications.get(i).getNotificationId().equals(notification.getNotificationId()))
                return true;
        }
        return false;
    }
}
