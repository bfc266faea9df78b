package com.tmall.doom.example;

import com.tmall.doom.client.Doom;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts a Spring context that declares ClientInitialBean, then closes it. Run it with
 * -Ddoom.config naming the client config file.
 */
public class ExampleMain {

    public static void main(String[] args) {
        // Creating the context triggers the client's boot and initialization, so the flags printed
        // below are already set.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("doom-example.xml");
        // Without doom.config both flags print false.
        System.out.println("replay host: " + Doom.isReplayHost() + ", client initialized: " + Doom.isClientInitSuccess());
        context.close();
    }
}
